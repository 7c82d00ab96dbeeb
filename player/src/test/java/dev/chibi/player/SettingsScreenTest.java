/*
 * Drives the Staturefy settings screen on a client started once with one other player and no
 * username, and reads the saved staturefy.json under the game directory's config folder to show
 * that each control stores its value. Buttons are used by index: 0 in the top row sets the own
 * profile to chibi, 3 in the bottom row sets everyone else's to teen, 8 opens the per-player list,
 * 9 flips the hand-scale toggle and 10 is Done.
 */
package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreenTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    @BeforeAll
    static void start() {
        minecraft = Main.start("--gameDir", gameDir.toString(), "--players", "Alex");
    }

    static String step(String line) {
        return Main.step(minecraft, line);
    }

    static String saved() throws Exception {
        return Files.readString(gameDir.resolve("config/staturefy.json"));
    }

    @Test
    void commandsOpenTheSettingsScreen() {
        for (String command : new String[] {"/staturefy", "/staturefy config"}) {
            // Closing any open screen first makes the command's output begin with the settings
            // screen's header.
            minecraft.setScreenAndShow(null);
            assertTrue(step(command).startsWith("> " + command + "\nScreen: Staturefy\n"));
            assertInstanceOf(StaturefyConfigScreen.class, minecraft.screen);
        }
        assertTrue(step("/staturefy nope").contains("Unknown or incomplete command"));
    }

    @Test
    void modMenuOpensTheSettingsOverTheOpenScreenAndDoneReturnsThere() {
        step("/staturefy");
        step("click 8");
        Screen parent = minecraft.screen;
        assertInstanceOf(PlayerProfilesScreen.class, parent);
        // The modmenu step opens the settings with the profiles list as their parent, so Done
        // returns there and not to the game.
        step("modmenu");
        assertInstanceOf(StaturefyConfigScreen.class, minecraft.screen);
        step("click 10");
        assertSame(parent, minecraft.screen);
    }

    @Test
    void topRowSavesOwnProfileAndShowsThePreviewForFourSeconds() throws Exception {
        step("/staturefy");
        assertFalse(step("").contains("preview:"));
        String out = step("click 0");
        assertEquals("chibi", StaturefyConfig.localProfile());
        assertTrue(saved().contains("\"localProfile\": \"chibi\""));
        assertTrue(out.contains("preview: body 0.78 x 0.68 x 0.78, head x1.55"), out);
        // 4100 ms is the four-second preview plus a 100 ms margin.
        Thread.sleep(4100);
        assertFalse(step("").contains("preview:"));
    }

    @Test
    void bottomRowSavesEveryoneElsesProfile() throws Exception {
        step("/staturefy");
        step("click 3");
        assertEquals("teen", StaturefyConfig.othersProfile());
        assertTrue(saved().contains("\"othersProfile\": \"teen\""));
    }

    @Test
    void handScaleToggleFlipsSavesAndItsTextFollows() throws Exception {
        StaturefyConfig.setFirstPersonHandScale(true);
        assertTrue(step("/staturefy").contains("text: On\n"));
        String out = step("click 9");
        assertFalse(StaturefyConfig.firstPersonHandScale());
        assertTrue(saved().contains("\"firstPersonHandScale\": false"));
        assertTrue(out.contains("text: Off\n"));
        // A second click turns the toggle back on, and the text follows again.
        assertTrue(step("click 9").contains("text: On\n"));
    }

    private static String font(String out) {
        return out.lines().filter(line -> line.startsWith("  font: ")).findFirst().orElseThrow();
    }

    @Test
    void reloadResetsTheFontAndTheNextScreenBuildsItFromSilkscreen() {
        String before = font(step("/staturefy"));
        step("reload");
        // Reload leaves the open screen with its old font; only the screen built next starts its
        // font with staturefy:silkscreen.
        assertEquals(before, font(step("")));
        String after = font(step("/staturefy"));
        assertNotEquals(before, after);
        assertTrue(after.startsWith("  font: staturefy:silkscreen [minecraft:default/space]"), after);
    }
}
