// Stands in for the game's humanoid model: head, body, arms and legs in the game's pixel sizes.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class HumanoidModel<T extends LivingEntityRenderState> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart body;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
    }

    public static ModelPart createMesh() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, ModelPart.Cube.of(-4, -8, -4, 8, 8, 8)));
        parts.put("body", part(0, 0, 0, ModelPart.Cube.of(-4, 0, -2, 8, 12, 4)));
        parts.put("right_arm", part(-5, 2, 0, ModelPart.Cube.of(-3, -2, -2, 4, 12, 4)));
        parts.put("left_arm", part(5, 2, 0, ModelPart.Cube.of(-1, -2, -2, 4, 12, 4)));
        parts.put("right_leg", part(-1.9F, 12, 0, ModelPart.Cube.of(-2, 0, -2, 4, 12, 4)));
        parts.put("left_leg", part(1.9F, 12, 0, ModelPart.Cube.of(-2, 0, -2, 4, 12, 4)));
        return new ModelPart(0, 0, 0, List.of(), parts);
    }

    public static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        return new ModelPart(x, y, z, List.of(cube), Map.of());
    }

    @Override
    public void setupAnim(T state) {
        // Only the head turns here; the game's setup also swings arms and legs and poses crouching
        // and held items.
        super.setupAnim(state);
        head.yRot = (float) Math.toRadians(state.yRot);
        head.xRot = (float) Math.toRadians(state.xRot);
    }
}
