// Stands in for Essential's matrix stack, on a JOML matrix.
package gg.essential.model.util;

import org.joml.Matrix4f;

public final class UMatrixStack {
    private final Matrix4f matrix = new Matrix4f();

    public void translate(float x, float y, float z) {
        matrix.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        matrix.scale(x, y, z);
    }

    public Matrix4f matrix() {
        return matrix;
    }
}
