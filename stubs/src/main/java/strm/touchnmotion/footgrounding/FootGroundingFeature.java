// Stands in for the foot grounding feature of another mod: a switch that is on or off.
package strm.touchnmotion.footgrounding;

public final class FootGroundingFeature {
    private static boolean enabled;

    private FootGroundingFeature() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
