// Stands in for the game's client: starts the mods, holds the world, the open screen, the scheduler and one frame's rendering.
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.huaxiaosheng.spapacks.client.RigPlayerModel;

import gg.essential.model.Bone;
import gg.essential.model.EnumPart;
import gg.essential.model.util.UMatrixStack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.lopymine.patpat.client.render.PatPatClientRenderer;
import net.lopymine.patpat.common.config.vector.Vec3f;
import net.lopymine.patpat.entity.PatEntity;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.api.PunchyApi;

public class Minecraft {
    private static Minecraft instance;
    private final FontManager fontManager = new FontManager();
    private final Window window = new Window(427, 240);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ClientPacketListener connection = new ClientPacketListener();
    public final Font font;
    /**
     * Final and set at construction here; in the game, player and level stay null until a world is
     * joined.
     */
    public final LocalPlayer player;
    public final ClientLevel level = new ClientLevel();
    public Screen screen;

    public Minecraft(String username, List<String> otherPlayers) {
        instance = this;
        this.font = fontManager.createFont();
        this.player = new LocalPlayer(offlineProfile(username));
        level.addEntity(player);
        connection.addPlayer(new PlayerInfo(player.getGameProfile()));
        for (String name : otherPlayers) {
            RemotePlayer other = new RemotePlayer(offlineProfile(name));
            level.addEntity(other);
            connection.addPlayer(new PlayerInfo(other.getGameProfile()));
        }
    }

    /** The UUID that the game gives a player on a server in offline mode. */
    public static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Runs the client entrypoints, the command registration and the first resource load. */
    public void start() {
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // Listeners get null as the build context; Fabric API passes one built from the game's
        // registries.
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
        reload();
    }

    public void reload() {
        // Every step runs at once on the calling thread; the game's resource reload runs
        // asynchronously behind a loading overlay.
        ResourceManager resources = new ResourceManager();
        Language.load(resources);
        fontManager.reload(resources);
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners().forEach(listener -> listener.onResourceManagerReload(resources));
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void schedule(Runnable task) {
        tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        // The old screen is dropped without a removed() call, which the game's setScreen makes;
        // null stays null, while the game shows the title screen when no world is loaded.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Runs a client command (without its slash); a failure is reported as the game's chat would. */
    public String runCommand(String command) {
        try {
            commands.execute(command, () -> this);
            return "";
        } catch (CommandSyntaxException e) {
            return e.getMessage();
        }
    }

    /** Runs the scheduled tasks, then one client tick. */
    public void tick() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        // No game logic runs between the tasks and this event, unlike the game's tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One world frame: every player in the level, then the local player's first-person hands; a line of drawn sizes each. */
    public List<String> renderFrame() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        for (AbstractClientPlayer each : level.players()) {
            entityRenderDispatcher.submit(entityRenderDispatcher.extractEntity(each, 1.0F), new PoseStack(), collector, new CameraRenderState());
        }
        new ModelFeatureRenderer().render(collector);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < collector.models().size(); i++) {
            SubmitNodeCollector.NameTag tag = collector.nameTags().get(i);
            BufferBuilder buffer = collector.models().get(i).buffer();
            lines.add(String.format(Locale.ROOT, "%s: %s, name tag at %.2f, feet at %.2f",
                    tag.text(), describeModel(buffer, 1.0F), tag.position().y(), buffer.minY()));
        }
        SubmitNodeCollector hands = new SubmitNodeCollector();
        for (ItemStack stack : List.of(ItemStack.EMPTY, new ItemStack("minecraft:stick"), new ItemStack(ItemInHandRenderer.MAP))) {
            itemInHandRenderer.renderArmWithItem(player, stack, new PoseStack(), hands, 0xF000F0);
        }
        float[] sizes = new float[3];
        float[] vanilla = {0.75F, 1.0F, 0.38F};
        for (int i = 0; i < 3; i++) {
            BufferBuilder buffer = new BufferBuilder();
            SubmitNodeCollector.PartSubmit part = hands.parts().get(i);
            PoseStack poseStack = new PoseStack();
            poseStack.last().pose().set(part.pose());
            part.part().render(poseStack, buffer, 0xF000F0, 0, -1);
            sizes[i] = buffer.edge(0, 1) / vanilla[i];
        }
        lines.add(String.format(Locale.ROOT, "first person: arm x%.2f, item x%.2f, map x%.2f", sizes[0], sizes[1], sizes[2]));
        lines.addAll(otherMods());
        return lines;
    }

    /** What the stand-in mods draw after the frame: Punchy's menu and arm, Essential's bones, PatPat's GIF, Smooth Player Animations' head bone. */
    private List<String> otherMods() {
        List<String> lines = new ArrayList<>();
        for (PunchyApi.Toggle toggle : PunchyApi.toggles()) {
            lines.add("punchy menu: " + toggle.label().getString() + " = " + (toggle.getter().getAsBoolean() ? "on" : "off"));
        }
        Matrix4f arm = PunchyApi.evaluate("final").matrix();
        Vector3f shoulder = arm.transformPosition(new Vector3f(PunchyApi.ArmPose.SHOULDER));
        Vector3f hand = arm.transformPosition(new Vector3f(PunchyApi.ArmPose.SHOULDER).sub(0.0F, 0.75F, 0.0F));
        lines.add(String.format(Locale.ROOT, "punchy arm: length x%.2f, shoulder %s", shoulder.distance(hand) / 0.75F,
                shoulder.distance(PunchyApi.ArmPose.SHOULDER) < 1.0E-5F ? "in place" : "moved"));
        float[] bones = new float[2];
        for (EnumPart part : List.of(EnumPart.HEAD, EnumPart.BODY)) {
            UMatrixStack stack = new UMatrixStack();
            new Bone(part, 0.0F, 1.5F, 0.0F).applyTransform(stack);
            bones[part.ordinal()] = stack.matrix().getScale(new Vector3f()).x();
        }
        lines.add(String.format(Locale.ROOT, "essential bones: head x%.2f, body x%.2f", bones[0], bones[1]));
        for (AbstractClientPlayer each : level.players()) {
            float gif = PatPatClientRenderer.submit(new SubmitNodeCollector(), new PoseStack(), new Quaternionf(), new PatEntity(0), each,
                    new Vec3f(0.0F, 0.3F, 0.0F), 1.0F, 0xF000F0).position().y();
            RigPlayerModel rig = new RigPlayerModel();
            RigPlayerModel.Frame frame = new RigPlayerModel.Frame(each);
            rig.pose(frame, each, 1.0F, 1.0F, 0.0F);
            float[] m = frame.row(rig.headRow());
            lines.add(String.format(Locale.ROOT, "%s: patpat gif at %.2f, animation head bone basis x%.2f, translation (%.2f, %.2f, %.2f)",
                    each.getGameProfile().name(), gif, new Vector3f(m[0], m[1], m[2]).length(), m[3], m[7], m[11]));
        }
        return lines;
    }

    /** Body scale read from the drawn torso box (8 x 12 x 4 pixels), head scale as head width over torso width. */
    public static String describeModel(BufferBuilder buffer, float unit) {
        float bodyX = buffer.edge(1, 0) / unit / 0.5F;
        float bodyY = buffer.edge(1, 1) / unit / 0.75F;
        float bodyZ = buffer.edge(1, 2) / unit / 0.25F;
        float head = buffer.edge(0, 0) / buffer.edge(1, 0);
        return String.format(Locale.ROOT, "body %.2f x %.2f x %.2f, head x%.2f", bodyX, bodyY, bodyZ, head);
    }

    public Entity findPlayer(String name) {
        return level.players().stream().filter(each -> each.getGameProfile().name().equals(name)).findFirst().orElse(null);
    }
}
