/*
 * Renders one frame at a time on a client started once with four other players, Rider on a mount
 * and Perch on a fence, and checks each player's printed body scale, head scale, name tag height
 * and feet offset. The tests cover which profile each player gets, the height corrections for
 * riding and for standing on fences, and the first-person hand factor.
 */
package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import strm.touchnmotion.footgrounding.FootGroundingFeature;

class RenderTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    @BeforeAll
    static void start() {
        minecraft = Main.start("--username", "Me", "--gameDir", gameDir.toString(), "--players", "Alex,Sam,Rider,Perch",
                "--riding", "Rider", "--onFence", "Perch");
    }

    static void assertDrawn(String out, String... lines) {
        for (String line : lines) {
            // The leading newline keeps an expected line from matching the tail of another line,
            // and the failure message holds the whole frame.
            assertTrue(out.contains("\n" + line), line + " in\n" + out);
        }
    }

    @Test
    void eachPlayerIsDrawnWithItsOwnOverrideOrOthersProfileAndRestoredAfterTheFrame() {
        UUID alex = Minecraft.offlineProfile("Alex").id();
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setOthersProfile("teen");
        // Me takes the local chibi profile, Alex his tall override and Sam the others' teen
        // profile.
        StaturefyConfig.setPlayerOverride(alex, "Alex", "tall");
        assertDrawn(Main.step(minecraft, "render"),
                "Me: body 0.78 x 0.68 x 0.78, head x1.55, name tag at 1.93, feet at 0.00",
                "Alex: body 1.00 x 1.06 x 1.00, head x1.00, name tag at 2.37, feet at 0.00",
                "Sam: body 0.90 x 0.84 x 0.90, head x1.30, name tag at 2.12, feet at 0.00");
        // Whatever was drawn, no profile is left on the render context.
        assertSame(BodyProfiles.VANILLA, StaturefyRenderContext.current());

        StaturefyConfig.setLocalProfile("vanilla");
        // With the override removed, Alex falls back to teen like Sam.
        StaturefyConfig.setPlayerOverride(alex, "Alex", null);
        assertDrawn(Main.step(minecraft, "render"),
                "Me: body 1.00 x 1.00 x 1.00, head x1.00, name tag at 2.30, feet at 0.00",
                "Alex: body 0.90 x 0.84 x 0.90, head x1.30, name tag at 2.12, feet at 0.00");
    }

    @Test
    void chibiIsRaisedWhileRidingAndSmallBodiesOnFencesAreLoweredOnlyWithFootGrounding() {
        StaturefyConfig.setOthersProfile("chibi");
        FootGroundingFeature.setEnabled(false);
        String out = Main.step(minecraft, "render");
        // A riding chibi is raised by 0.20 and its name tag moves with it, 1.93 + 0.20 = 2.13; a
        // teen rider stays at 0.00.
        assertTrue(out.contains("Rider: body 0.78 x 0.68 x 0.78, head x1.55, name tag at 2.13, feet at 0.20"), out);
        assertTrue(out.contains("Perch: body 0.78 x 0.68 x 0.78, head x1.55, name tag at 1.93, feet at 0.00"), out);
        FootGroundingFeature.setEnabled(true);
        // With foot grounding on, the chibi on the fence drops 0.19, which moves its tag from 1.93
        // to 1.74; teen drops 0.10 (2.12 to 2.02) and tall does not drop.
        assertTrue(Main.step(minecraft, "render").contains("Perch: body 0.78 x 0.68 x 0.78, head x1.55, name tag at 1.74, feet at -0.19"));
        StaturefyConfig.setOthersProfile("teen");
        out = Main.step(minecraft, "render");
        assertTrue(out.contains("Perch: body 0.90 x 0.84 x 0.90, head x1.30, name tag at 2.02, feet at -0.10"), out);
        assertTrue(out.contains("Rider: body 0.90 x 0.84 x 0.90, head x1.30, name tag at 2.12, feet at 0.00"), out);
        StaturefyConfig.setOthersProfile("tall");
        assertTrue(Main.step(minecraft, "render").contains("Perch: body 1.00 x 1.06 x 1.00, head x1.00, name tag at 2.37, feet at 0.00"));
    }

    @Test
    void firstPersonArmItemAndMapFollowTheHandFactorWhileTheToggleIsOn() {
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setFirstPersonHandScale(true);
        // The chibi hand factor is its body width, 0.78, and turning the toggle off gives 1.00;
        // tall gives 1.00 even with the toggle on, because its width is 1.00.
        assertTrue(Main.step(minecraft, "render").contains("\nfirst person: arm x0.78, item x0.78, map x0.78\n"));
        StaturefyConfig.setFirstPersonHandScale(false);
        assertTrue(Main.step(minecraft, "render").contains("\nfirst person: arm x1.00, item x1.00, map x1.00\n"));
        StaturefyConfig.setFirstPersonHandScale(true);
        StaturefyConfig.setLocalProfile("tall");
        assertTrue(Main.step(minecraft, "render").contains("\nfirst person: arm x1.00, item x1.00, map x1.00\n"));
    }
}
