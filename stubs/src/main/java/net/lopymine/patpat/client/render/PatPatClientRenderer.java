// Stands in for PatPat's renderer: places the floating pat GIF above the patted entity.
package net.lopymine.patpat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lopymine.patpat.common.config.vector.Vec3f;
import net.lopymine.patpat.entity.PatEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PatPatClientRenderer {
    private PatPatClientRenderer() {
    }

    /**
     * Unlike PatPat, which draws the pat GIF, this stub only works out where it would go: nothing
     * is submitted to the collector, and patEntity, partialTick and light are unused.
     */
    public static RenderResult submit(SubmitNodeCollector collector, PoseStack poseStack, Quaternionf cameraRotation, PatEntity patEntity,
                                      Entity entity, Vec3f offset, float partialTick, int light) {
        poseStack.pushPose();
        poseStack.translate(offset.x(), entity.getBbHeight() + offset.y(), offset.z());
        poseStack.mulPose(cameraRotation);
        Vector3f position = poseStack.last().pose().transformPosition(new Vector3f());
        poseStack.popPose();
        return new RenderResult(position);
    }

    /** Where the GIF was drawn. */
    public record RenderResult(Vector3f position) {
    }
}
