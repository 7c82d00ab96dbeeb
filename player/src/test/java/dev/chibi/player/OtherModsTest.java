/*
 * Checks Staturefy's behaviour beside other mods through one client started once for the whole
 * class: the hand-scale toggle offered through PunchyApi, which hands keep an unscaled vanilla
 * arm, the head and body scales written to the essential bones, the height of the patpat gif per
 * profile, and the head bone basis written into RigPlayerModel's palette. Every test first sets
 * the profiles it needs, because the client and its config file are shared by all tests. Standard
 * error is captured into LOG so the tick check's log lines can be counted.
 */
package dev.chibi.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.huaxiaosheng.spapacks.client.RigPlayerModel;

import punchy.api.PunchyApi;

class OtherModsTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void start() {
        // Redirected before Main.start so that lines logged while the client starts up are
        // captured as well.
        System.setErr(new PrintStream(LOG, true));
        minecraft = Main.start("--username", "Me", "--gameDir", gameDir.toString(), "--players", "Alex,Sam");
    }

    static String render() {
        return Main.step(minecraft, "render");
    }

    @Test
    void punchyMenuTogglesTheSameSettingAndItsFinalArmPoseScalesAboutTheShoulder() {
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setFirstPersonHandScale(true);
        PunchyApi.Toggle toggle = PunchyApi.toggles().getFirst();
        assertEquals("staturefy/compat/hand_scale", toggle.id());
        // With the chibi profile the arm length factor is 0.78, the profile's body width that
        // handScaleFactor returns, and the shoulder does not move.
        assertTrue(render().contains("\npunchy menu: Staturefy: first-person hand scale = on\npunchy arm: length x0.78, shoulder in place\n"));
        toggle.click();
        // The toggle changed the same setting that the settings screen reads, so that screen now
        // shows Off.
        assertTrue(Main.step(minecraft, "/staturefy").contains("text: Off\n"));
        assertTrue(render().contains("\npunchy menu: Staturefy: first-person hand scale = off\npunchy arm: length x1.00, shoulder in place\n"));
        // The second click turns the toggle back on, which is the state the other tests expect.
        toggle.click();
        assertTrue(StaturefyConfig.firstPersonHandScale());
    }

    @Test
    void theVanillaArmOfAHandThatPunchyOwnsStaysUnscaled() {
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setFirstPersonHandScale(true);
        // Only (true, "punchy", null) keeps the vanilla arm at x1.00; with "punchy" in the third
        // argument, or with false first, the arm takes chibi's 0.78 like the item and the map.
        PunchyApi.setHandOwners(true, "punchy", null);
        assertTrue(render().contains("\nfirst person: arm x1.00, item x0.78, map x0.78\n"));
        PunchyApi.setHandOwners(true, null, "punchy");
        assertTrue(render().contains("\nfirst person: arm x0.78, item x0.78, map x0.78\n"));
        PunchyApi.setHandOwners(false, "punchy", "punchy");
        assertTrue(render().contains("\nfirst person: arm x0.78, item x0.78, map x0.78\n"));
        // Clears the owners so that later renders scale the arm again.
        PunchyApi.setHandOwners(false, null, null);
    }

    @Test
    void essentialHeadBoneFollowsTheLastRenderedProfileAndTheTickCheckStopsAfter120Ticks() {
        StaturefyConfig.setLocalProfile("vanilla");
        StaturefyConfig.setOthersProfile("chibi");
        // The local player is vanilla, so head x1.45 carries the chibi profile of the other
        // players; teen gives 1.30 and tall 1.00, and the body stays at 1.00 each time.
        assertTrue(render().contains("\nessential bones: head x1.45, body x1.00\n"));
        StaturefyConfig.setOthersProfile("teen");
        assertTrue(render().contains("\nessential bones: head x1.30, body x1.00\n"));
        StaturefyConfig.setOthersProfile("tall");
        assertTrue(render().contains("\nessential bones: head x1.00, body x1.00\n"));
        // Each empty step is one tick, 120 in all, so the tick check runs to its end.
        for (int tick = 0; tick < 120; tick++) {
            Main.step(minecraft, "");
        }
        String log = LOG.toString();
        // The whole log is the failure message, so a failing run shows what was printed.
        assertTrue(log.contains("(hook huesos=APLICADO , ancla=NO APLICADO)"), log);
        // The renderer hook has no stand-in, so the check retries on ticks 2 to 120 and then stops.
        assertEquals(119, log.split("Reintento de mixins de Essential: huesos=APLICADO", -1).length - 1);
    }

    @Test
    void patPatGifIsRaisedForChibiAndTeenOnly() {
        StaturefyConfig.setLocalProfile("teen");
        StaturefyConfig.setOthersProfile("vanilla");
        StaturefyConfig.setPlayerOverride(Minecraft.offlineProfile("Alex").id(), "Alex", "chibi");
        String out = render();
        // Me (teen) gets 2.34 and Alex (chibi override) 2.39, both above vanilla Sam's 2.10.
        assertTrue(out.contains("\nMe: patpat gif at 2.34,"), out);
        assertTrue(out.contains("\nAlex: patpat gif at 2.39,"), out);
        assertTrue(out.contains("\nSam: patpat gif at 2.10,"), out);
        // After the frame the render context is back on the vanilla profile.
        assertSame(BodyProfiles.VANILLA, StaturefyRenderContext.current());
        // Removing Alex's override lets later renders give him the others' profile again.
        StaturefyConfig.setPlayerOverride(Minecraft.offlineProfile("Alex").id(), "Alex", null);
    }

    @Test
    void animationHeadBoneBasisTakesTheHeadScaleAndKeepsItsTranslation() {
        StaturefyConfig.setLocalProfile("chibi");
        StaturefyConfig.setOthersProfile("vanilla");
        String out = render();
        // Chibi's head scale 1.55 goes into the basis only; the translation stays at the head's
        // rest position (0, 1.5, 0) from RigPlayerModel, and vanilla Sam keeps x1.00.
        assertTrue(out.contains("\nMe: patpat gif at 2.39, animation head bone basis x1.55, translation (0.00, 1.50, 0.00)\n"), out);
        assertTrue(out.contains("\nSam: patpat gif at 2.10, animation head bone basis x1.00, translation (0.00, 1.50, 0.00)\n"), out);
    }

    @Test
    void aFieldMissingFromTheAnimationModLeavesItsHeadBoneAsSampledOnLaterFrames() throws Exception {
        StaturefyConfig.setLocalProfile("chibi");
        // What the first lookup leaves when the installed version has no "shown" field.
        for (String handle : new String[] {"shownField", "paletteField", "bonesField", "playerField"}) {
            Field field = RigPlayerModel.class.getDeclaredField("staturefy$" + handle);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field done = RigPlayerModel.class.getDeclaredField("staturefy$lookupDone");
        done.setAccessible(true);
        done.set(null, true);
        try {
            assertTrue(render().contains("\nMe: patpat gif at 2.39, animation head bone basis x1.00,"));
        } finally {
            // The flag is cleared in finally, so it is reset even when the assertion fails.
            done.set(null, false);
        }
    }
}
