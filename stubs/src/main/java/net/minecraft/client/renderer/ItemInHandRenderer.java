// Stands in for the game's first-person hand renderer: the bare arm, a held item and a held map.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public class ItemInHandRenderer {
    public static final String MAP = "minecraft:filled_map";
    private final ModelPart arm = HumanoidModel.part(-5, 2, 0, ModelPart.Cube.of(-3, -2, -2, 4, 12, 4));
    private final ModelPart item = HumanoidModel.part(0, 0, 0, ModelPart.Cube.of(-8, -8, -0.5F, 16, 16, 1));
    private final ModelPart map = HumanoidModel.part(0, 0, 0, ModelPart.Cube.of(0, 0, 0, 16, 16, 0));

    /**
     * Takes no hand, swing or equip progress, so it always draws the main arm at rest and never
     * hands the light value on, unlike the game, which lights and animates each hand.
     */
    public void renderArmWithItem(AbstractClientPlayer player, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords) {
        HumanoidArm side = player.getMainArm();
        poseStack.pushPose();
        if (stack.isEmpty()) {
            renderPlayerArm(poseStack, collector, lightCoords, 0.0F, 0.0F, side);
        } else if (stack.itemId().equals(MAP)) {
            poseStack.translate(0.0F, -0.2F, -0.5F);
            renderMap(poseStack, collector, lightCoords, stack);
        } else {
            applyItemArmTransform(poseStack, side, 0.0F);
            // Submits a flat box for any held item, where the game draws the item's own model.
            collector.submitModelPart(item, poseStack);
        }
        poseStack.popPose();
    }

    private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, float inverseArmHeight, float attackValue, HumanoidArm side) {
        float sign = side != HumanoidArm.LEFT ? 1.0F : -1.0F;
        poseStack.translate(sign * 0.64000005F, -0.6F + inverseArmHeight * -0.6F, -0.71999997F);
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(sign * 45.0F)));
        poseStack.translate(sign * -1.0F, 3.6F, 3.5F);
        collector.submitModelPart(arm, poseStack);
    }

    private void applyItemArmTransform(PoseStack poseStack, HumanoidArm side, float inverseArmHeight) {
        int sign = side == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.translate(sign * 0.56F, -0.52F + inverseArmHeight * -0.6F, -0.72F);
    }

    private void renderMap(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, ItemStack stack) {
        poseStack.mulPose(new Quaternionf().rotationYXZ((float) Math.PI, 0.0F, (float) Math.PI));
        poseStack.scale(0.38F, 0.38F, 0.38F);
        poseStack.translate(-0.5F, -0.5F, 0.0F);
        collector.submitModelPart(map, poseStack);
    }
}
