// Stands in for Smooth Player Animations' rigged player model: samples a frame's bone palette for a player.
package com.huaxiaosheng.spapacks.client;

import net.minecraft.client.player.AbstractClientPlayer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class RigPlayerModel {
    /** Bone order in the palette: body, head, arms, legs; bones[0] is the head's row. */
    private static final float[][] REST = {{0, 1.5F, 0}, {0, 1.5F, 0}, {-0.3125F, 1.375F, 0}, {0.3125F, 1.375F, 0},
            {-0.12F, 0.75F, 0}, {0.12F, 0.75F, 0}};
    private final int[] bones = {1, 0, 2, 3, 4, 5};
    private Frame shown;

    public void pose(Frame frame, AbstractClientPlayer player, float partialTick, float limbSwing, float ageInTicks) {
        this.shown = frame;
        Quaternionf[] rotations = new Quaternionf[REST.length];
        Vector3f[] translations = new Vector3f[REST.length];
        for (int bone = 0; bone < REST.length; bone++) {
            rotations[bone] = new Quaternionf().rotationY(0.1F * bone * limbSwing);
            translations[bone] = new Vector3f();
        }
        PlayerAnimations.sample(player, ageInTicks, frame.palette, null, REST, rotations, translations);
    }

    public int headRow() {
        return bones[0];
    }

    public static final class Frame {
        final float[][] palette = new float[REST.length][12];
        final AbstractClientPlayer player;

        public Frame(AbstractClientPlayer player) {
            this.player = player;
        }

        public float[] row(int bone) {
            return palette[bone];
        }
    }
}
