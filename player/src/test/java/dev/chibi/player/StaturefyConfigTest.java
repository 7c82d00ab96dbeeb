/*
 * Tests StaturefyConfig against the file it writes to the config folder of a temporary game
 * directory. Main.start runs first so that Minecraft.getInstance().player exists for
 * effectiveProfile. Tests call load() to show that a value reached the file and was not only set
 * in memory.
 */
package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaturefyConfigTest {
    @TempDir
    static Path gameDir;
    static Path file;
    static UUID self;
    static UUID alex;
    static UUID sam;

    @BeforeAll
    static void start() {
        Main.start("--username", "Me", "--gameDir", gameDir.toString(), "--players", "Alex,Sam");
        file = gameDir.resolve("config/staturefy.json");
        self = Minecraft.getInstance().player.getUUID();
        alex = Minecraft.offlineProfile("Alex").id();
        sam = Minecraft.offlineProfile("Sam").id();
    }

    @Test
    void settersSurviveLoadFromTheFile() {
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setOthersProfile("teen");
        StaturefyConfig.setFirstPersonHandScale(false);
        StaturefyConfig.setPlayerOverride(alex, "Alex", "tall");
        StaturefyConfig.load();
        assertEquals("chibi", StaturefyConfig.localProfile());
        assertEquals("teen", StaturefyConfig.othersProfile());
        assertEquals(false, StaturefyConfig.firstPersonHandScale());
        assertEquals(List.of(new StaturefyConfig.PlayerOverride(alex, "Alex", "tall")), StaturefyConfig.playerOverrides());
        // handScaleFactor reads the chibi body width, 0.78.
        assertEquals(0.78F, StaturefyConfig.handScaleFactor());
    }

    @Test
    void missingOrUnreadableFileGivesTheDefaults() throws Exception {
        // load() begins from fresh defaults before it looks for the file, so the chibi set here is
        // gone once the file is deleted.
        StaturefyConfig.setLocalProfile("chibi");
        Files.delete(file);
        StaturefyConfig.load();
        assertDefaults();
        StaturefyConfig.setOthersProfile("tall");
        // setOthersProfile rewrote the file, and this text, which Gson cannot parse, replaces it;
        // the JsonParseException is logged and the defaults stay.
        Files.writeString(file, "{ not json");
        StaturefyConfig.load();
        assertDefaults();
    }

    private static void assertDefaults() {
        assertEquals("vanilla", StaturefyConfig.localProfile());
        assertEquals("vanilla", StaturefyConfig.othersProfile());
        assertTrue(StaturefyConfig.firstPersonHandScale());
        assertEquals(List.of(), StaturefyConfig.playerOverrides());
    }

    @Test
    void effectiveProfileIsOwnThenOverrideThenOthers() {
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setOthersProfile("teen");
        StaturefyConfig.setPlayerOverride(alex, "Alex", "tall");
        // This override for the local player is ignored, because the own profile is checked first.
        StaturefyConfig.setPlayerOverride(self, "Me", "tall");
        assertEquals("chibi", StaturefyConfig.effectiveProfile(self));
        assertEquals("tall", StaturefyConfig.effectiveProfile(alex));
        assertEquals("teen", StaturefyConfig.effectiveProfile(sam));
        // profileFor looks the id up through BodyProfiles and gives the TEEN constant.
        assertEquals(BodyProfiles.TEEN, StaturefyConfig.profileFor(sam));
    }

    @Test
    void nullProfileIdRemovesTheOverride() {
        StaturefyConfig.setPlayerOverride(sam, "Sam", "chibi");
        StaturefyConfig.setPlayerOverride(sam, "Sam", null);
        // Reloading shows that the removal was saved and not only made in memory.
        StaturefyConfig.load();
        assertTrue(StaturefyConfig.override(sam).isEmpty());
    }
}
