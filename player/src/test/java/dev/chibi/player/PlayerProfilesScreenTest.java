/*
 * Drives the per-player profiles screen of a client started once with five online players besides
 * the local one. Before each test the online players' overrides are cleared, the offline player
 * Olga is saved with teen, and the settings screen is opened and its button 8 pressed, so every
 * test starts on the first page of the list. The tests cover paging, search, cycling one row's
 * profile, an unknown saved id and the Done button.
 */
package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerProfilesScreenTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;
    static Screen settings;

    @BeforeAll
    static void start() {
        minecraft = Main.start("--username", "Me", "--gameDir", gameDir.toString(), "--players", "Zed,alex,Bob,Carl,Dan");
    }

    static UUID id(String name) {
        return Minecraft.offlineProfile(name).id();
    }

    /** Opens the profiles screen from the settings; six players at four rows a page. */
    @BeforeEach
    void open() {
        for (String name : new String[] {"alex", "Bob", "Carl", "Dan", "Zed"}) {
            StaturefyConfig.setPlayerOverride(id(name), name, null);
        }
        StaturefyConfig.setPlayerOverride(id("Olga"), "Olga", "teen");
        Main.step(minecraft, "/staturefy");
        // Kept so that doneReturnsToTheSettings can check that Done returns to this same screen
        // instance.
        settings = minecraft.screen;
        Main.step(minecraft, "click 8");
    }

    static String step(String line) {
        return Main.step(minecraft, line);
    }

    @Test
    void listsOnlinePlayersAndSavedOverridesSortedByNameInPages() {
        String first = step("");
        // Six rows are sorted by name with case ignored (alex before Bob) and shown four to a
        // page: alex to Dan here, Olga and Zed on page 2; the local player Me is never listed.
        assertTrue(first.contains("""
                  [1] alex: Vanilla (everyone else)
                  [2] Bob: Vanilla (everyone else)
                  [3] Carl: Vanilla (everyone else)
                  [4] Dan: Vanilla (everyone else)
                  [5] Next
                """), first);
        assertFalse(first.contains("Me:"));
        assertFalse(first.contains("Previous"));
        assertTrue(first.contains("text: Page 1 of 2"));
        String second = step("click 5");
        assertTrue(second.contains("""
                  [2] Olga: Teen
                  [3] Zed: Vanilla (everyone else)
                  [4] Previous
                """), second);
        assertFalse(second.contains("Next"));
        assertTrue(second.contains("text: Page 2 of 2"));
        assertTrue(step("click 4").contains("text: Page 1 of 2"));
    }

    @Test
    void searchNarrowsTheRowsAndShowsTheNoMatchText() {
        String out = step("type a");
        // "a" matches alex, Carl, Dan and Olga but not Bob or Zed; the four matches fit on one
        // page, so no Next button or page count is shown.
        assertTrue(out.contains("[2] alex:") && out.contains("[3] Carl:") && out.contains("[4] Dan:") && out.contains("[5] Olga:"), out);
        assertFalse(out.contains("Bob") || out.contains("Next") || out.contains("Page"));
        out = step("type zz");
        assertTrue(out.contains("text: No players match the search"), out);
        assertFalse(out.contains("alex"));
    }

    @Test
    void rowClickCyclesTheProfilesThenNone() {
        // Starting from no override, the clicks go Vanilla, Teen, Chibi, Tall and then back to
        // none.
        String[] labels = {"Bob: Vanilla", "Bob: Teen", "Bob: Chibi", "Bob: Tall", "Bob: Vanilla (everyone else)"};
        for (String label : labels) {
            assertTrue(step("click 2").contains("[2] " + label + "\n"), label);
        }
        assertTrue(StaturefyConfig.override(id("Bob")).isEmpty());
        // One more click sets vanilla, and load() rereads the file to show that the value was
        // saved.
        step("click 2");
        StaturefyConfig.load();
        assertEquals("vanilla", StaturefyConfig.override(id("Bob")).orElseThrow().profileId());
    }

    @Test
    void anUnknownSavedIdShowsVanillaAndCyclesToNone() {
        StaturefyConfig.setPlayerOverride(id("Dan"), "Dan", "giant");
        // Reopening the screens rebuilds the list so that Dan's new override is shown.
        Main.step(minecraft, "/staturefy");
        // An id with no matching profile is shown as plain Vanilla, not as the others' profile,
        // and a single click takes it to none.
        assertTrue(step("click 8").contains("[4] Dan: Vanilla\n"));
        step("click 4");
        assertTrue(StaturefyConfig.override(id("Dan")).isEmpty());
    }

    @Test
    void doneReturnsToTheSettings() {
        step("click 6");
        assertInstanceOf(StaturefyConfigScreen.class, minecraft.screen);
        assertSame(settings, minecraft.screen);
    }
}
