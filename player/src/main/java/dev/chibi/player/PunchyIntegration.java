/*
 * Connects to the Punchy API when it is present: it adds a menu toggle bound to StaturefyConfig's
 * first-person hand-scale setting, which defaults to on, and registers an arm-pose hook that
 * scales the arm around its shoulder.
 */
package dev.chibi.player;

import punchy.api.PunchyApi;
import punchy.client.menu.api.Text;

/**
 * Optional Punchy integration: a menu toggle and a first-person arm pose hook.
 */
public final class PunchyIntegration {
    private static final String MOD_ID = "staturefy";

    private PunchyIntegration() {}

    public static void init() {
        PunchyApi.menuRows(MOD_ID, "compat", null, t -> t
                .toggle("hand_scale",
                        Text.key("staturefy.punchy.hand_scale", "Staturefy: first-person hand scale"),
                        Text.key("staturefy.punchy.hand_scale_desc", "Scales the first-person hand and held items with the selected body profile"),
                        StaturefyConfig::firstPersonHandScale, StaturefyConfig::setFirstPersonHandScale, true));

        // On the "final" scope, scale around the shoulder when the toggle is on.
        PunchyApi.armPose("staturefy/hand_scale", "final", pose -> {
            // The toggle is read on every pose evaluation, so changes apply at once.
            if (!StaturefyConfig.firstPersonHandScale()) return;
            float factor = StaturefyConfig.handScaleFactor();
            // A factor of exactly 1.0 leaves the pose untouched.
            if (factor != 1.0F) pose.pivot("shoulder").scale(factor);
        });
    }

    /** True when Punchy is active and owns the given hand. */
    public static boolean handOwnerIsPunchy(boolean mainHand) {
        // Both conditions must hold; the literal-first equals returns false rather than throwing
        // when handOwner returns null.
        return PunchyApi.isActive() && "punchy".equals(PunchyApi.handOwner(mainHand));
    }
}
