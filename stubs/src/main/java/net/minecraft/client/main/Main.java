// Stands in for the game's launcher main: starts the stand-in client, then drives it with lines from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import punchy.api.PunchyApi;
import strm.touchnmotion.footgrounding.FootGroundingFeature;

public final class Main {
    private static final BlockState FENCE = new BlockState("minecraft:oak_fence", java.util.Set.of(BlockTags.FENCES));

    private Main() {
    }

    /**
     * Unlike the game's launcher, which opens the game window and runs its own loop, this main
     * reads commands from standard input and prints the open screen after each.
     */
    public static void main(String[] args) throws IOException {
        Minecraft minecraft = start(args);
        System.out.println("Started as " + minecraft.player.getGameProfile().name()
                + ". Lines: /command, click N, type TEXT, modmenu, render, reload, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("quit"); line = in.readLine()) {
            System.out.print(step(minecraft, line));
            System.out.flush();
        }
    }

    /**
     * Arguments as the game's (--username, --gameDir), plus the world: --players A,B (others on the server),
     * --riding A,B (players in a vehicle), --onFence A,B (players standing on a fence), --footGrounding (that feature on),
     * --punchyOwnsHands (Punchy draws both first-person hands).
     */
    public static Minecraft start(String... args) {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--")) {
                boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("--");
                options.put(args[i].substring(2), hasValue ? args[++i] : "true");
            }
        }
        FabricLoaderImpl.INSTANCE.setGameDir(Path.of(options.getOrDefault("gameDir", ".")));
        FootGroundingFeature.setEnabled(options.containsKey("footGrounding"));
        if (options.containsKey("punchyOwnsHands")) {
            PunchyApi.setHandOwners(true, "punchy", "punchy");
        }
        // Without --username the name is plain Player here; the game adds a number to that
        // default.
        Minecraft minecraft = new Minecraft(options.getOrDefault("username", "Player"), names(options.get("players")));
        for (String name : names(options.get("riding"))) {
            minecraft.findPlayer(name).startRiding(new Entity(UUID.randomUUID()));
        }
        for (String name : names(options.get("onFence"))) {
            minecraft.findPlayer(name).setBlockStateOn(FENCE);
        }
        minecraft.start();
        return minecraft;
    }

    private static List<String> names(String list) {
        return list == null || list.isBlank() ? List.of() : List.of(list.split(","));
    }

    /** Handles one line, runs the scheduled tasks and a tick, and prints the open screen. */
    public static String step(Minecraft minecraft, String line) {
        StringBuilder out = new StringBuilder("> ").append(line).append('\n');
        String input = line.strip();
        Screen screen = minecraft.screen;
        if (input.startsWith("/")) {
            String error = minecraft.runCommand(input.substring(1));
            if (!error.isEmpty()) {
                out.append(error).append('\n');
            }
        } else if (input.startsWith("click ")) {
            List<AbstractWidget> widgets = screen == null ? List.of() : screen.widgets();
            int index = Integer.parseInt(input.substring("click ".length()).strip());
            if (index < 0 || index >= widgets.size()) {
                out.append("No widget ").append(index).append('\n');
            } else {
                screen.setFocused(widgets.get(index));
                widgets.get(index).onClick();
            }
        } else if (line.startsWith("type ")) {
            if (screen != null && screen.getFocused() instanceof EditBox box) {
                box.insertText(line.substring("type ".length()));
            } else {
                out.append("No text field is focused\n");
            }
        } else if (input.equals("modmenu")) {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(screen));
            }
        } else if (input.equals("render")) {
            minecraft.renderFrame().forEach(each -> out.append(each).append('\n'));
        } else if (input.equals("reload")) {
            minecraft.reload();
            out.append("Resources reloaded\n");
        } else if (!input.isEmpty()) {
            out.append("Unknown input; use /command, click N, type TEXT, modmenu, render, reload or quit\n");
        }
        minecraft.tick();
        return out.append(describeScreen(minecraft)).toString();
    }

    private static String describeScreen(Minecraft minecraft) {
        Screen screen = minecraft.screen;
        if (screen == null) {
            return "(no screen open)\n";
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractBackground(graphics, screen.width / 2, screen.height / 2, 1.0F);
        screen.extractRenderState(graphics, screen.width / 2, screen.height / 2, 1.0F);
        StringBuilder out = new StringBuilder("Screen: ").append(screen.getTitle().getString()).append('\n');
        List<AbstractWidget> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            out.append("  [").append(i).append("] ").append(widget.getMessage().getString());
            if (widget instanceof EditBox box) {
                out.append(": \"").append(box.getValue()).append('"');
            }
            out.append('\n');
        }
        graphics.texts().forEach(text -> out.append("  text: ").append(text).append('\n'));
        graphics.fonts().forEach(font -> out.append("  font: ").append(font).append('\n'));
        graphics.entities().forEach(entity -> out.append("  preview: ").append(entity).append('\n'));
        return out.toString();
    }
}
