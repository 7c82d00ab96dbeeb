// Stands in for the game's model part: boxes and named children under a pivot, rotation and scale.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    private final float initialX;
    private final float initialY;
    private final float initialZ;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(float x, float y, float z, List<Cube> cubes, Map<String, ModelPart> children) {
        this.x = this.initialX = x;
        this.y = this.initialY = y;
        this.z = this.initialZ = z;
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        return children.get(name);
    }

    public void resetPose() {
        x = initialX;
        y = initialY;
        z = initialZ;
        xRot = yRot = zRot = 0.0F;
        xScale = yScale = zScale = 1.0F;
        children.values().forEach(ModelPart::resetPose);
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        // The game draws textured quads with light, overlay and color and skips hidden parts; here
        // each box's eight corners go out as bare vertices and those arguments are ignored.
        visit(poseStack, corner -> consumer.addVertex(corner.x(), corner.y(), corner.z()));
    }

    public void getExtentsForGui(PoseStack poseStack, Consumer<Vector3fc> output) {
        visit(poseStack, output);
    }

    /** Emits the eight transformed corners of every box, this part's first, then each child's. */
    private void visit(PoseStack poseStack, Consumer<? super Vector3f> output) {
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) {
            for (int corner = 0; corner < 8; corner++) {
                float cx = (corner == 1 || corner == 2 || corner == 5 || corner == 6) ? cube.maxX() : cube.minX();
                float cy = (corner == 2 || corner == 3 || corner == 6 || corner == 7) ? cube.maxY() : cube.minY();
                float cz = corner >= 4 ? cube.maxZ() : cube.minZ();
                output.accept(poseStack.last().pose().transformPosition(new Vector3f(cx / 16.0F, cy / 16.0F, cz / 16.0F)));
            }
        }
        children.values().forEach(child -> child.visit(poseStack, output));
        poseStack.popPose();
    }

    /** A box in pixels: from its corner with its size. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        public static Cube of(float x, float y, float z, float width, float height, float depth) {
            return new Cube(x, y, z, x + width, y + height, z + depth);
        }
    }
}
