// Stands in for Smooth Player Animations' pose handed in by other mods (none here).
package com.huaxiaosheng.spapacks.animation.external;

public final class ExternalPose {
}
