// Stands in for Smooth Player Animations' sampler: writes each bone's 3x4 matrix (rotation basis, translation) into the palette.
package com.huaxiaosheng.spapacks.client;

import com.huaxiaosheng.spapacks.animation.external.ExternalPose;

import net.minecraft.client.player.AbstractClientPlayer;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PlayerAnimations {
    private PlayerAnimations() {
    }

    public static void sample(AbstractClientPlayer player, double time, float[][] palette, ExternalPose external, float[][] rest,
                              Quaternionf[] rotations, Vector3f[] translations) {
        for (int bone = 0; bone < palette.length; bone++) {
            Matrix3f basis = new Matrix3f().rotation(rotations[bone]);
            float[] m = palette[bone];
            for (int row = 0; row < 3; row++) {
                m[row * 4] = basis.get(0, row);
                m[row * 4 + 1] = basis.get(1, row);
                m[row * 4 + 2] = basis.get(2, row);
                m[row * 4 + 3] = rest[bone][row] + translations[bone].get(row);
            }
        }
    }
}
