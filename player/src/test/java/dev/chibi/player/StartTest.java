package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import gg.essential.model.Bone;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void startRunsTheEntrypointsLoadsTheConfigAndRegistersEssentialOnce() throws Exception {
        // preLaunch ran in the agent before this test, so Essential's Bone is mixed before any client entrypoint.
        assertTrue(Arrays.stream(Bone.class.getDeclaredMethods()).anyMatch(method -> method.getName().contains("staturefy$")));
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/staturefy.json"), "{\"localProfile\": \"teen\"}");

        Minecraft minecraft = Main.start("--gameDir", gameDir.toString());

        assertEquals("teen", StaturefyConfig.localProfile());
        assertTrue(Main.step(minecraft, "/staturefy").contains("Screen: Staturefy"));
        // One copy of the hook: the config was applied once although preLaunch and the client init both register it.
        assertEquals(1, Arrays.stream(Bone.class.getDeclaredMethods()).filter(method -> method.getName().contains("staturefy$")).count());
    }
}
