// Stands in for Essential's cosmetic bone: moves to its pivot, applies its animation offset, and moves back.
package gg.essential.model;

import gg.essential.model.util.UMatrixStack;

public class Bone {
    private final EnumPart part;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;

    public Bone(EnumPart part, float pivotX, float pivotY, float pivotZ) {
        this.part = part;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public void applyTransform(UMatrixStack stack) {
        stack.translate(pivotX, pivotY, pivotZ);
        stack.translate(0.0F, 0.0F, 0.0F);
        stack.translate(-pivotX, -pivotY, -pivotZ);
    }

    @Override
    public String toString() {
        return part.name();
    }
}
