// Stands in for the game's buffer builder: keeps the drawn vertices, eight corners a box, and measures them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public final class BufferBuilder implements VertexConsumer {
    /** The corner after the first along each box axis (x, y, z), in ModelPart's corner order. */
    private static final int[] AXIS_CORNER = {1, 3, 4};
    private final List<Vector3f> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new Vector3f(x, y, z));
        return this;
    }

    /** The drawn length of a box's edge along one of its own axes (0 x, 1 y, 2 z), whatever the rotation. */
    public float edge(int box, int axis) {
        return vertices.get(box * 8).distance(vertices.get(box * 8 + AXIS_CORNER[axis]));
    }

    public float minY() {
        return (float) vertices.stream().mapToDouble(Vector3f::y).min().orElse(0);
    }
}
