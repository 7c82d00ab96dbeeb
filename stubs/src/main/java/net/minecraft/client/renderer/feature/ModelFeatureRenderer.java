// Stands in for the game's model feature renderer: sets each submitted model up from its state and draws it.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Matrix4f;

public class ModelFeatureRenderer {
    public void render(SubmitNodeCollector collector) {
        collector.models().forEach(this::prepareModel);
    }

    private <S> void prepareModel(Submit<S> submit) {
        submit.model().setupAnim(submit.state());
        PoseStack poseStack = new PoseStack();
        poseStack.last().pose().set(submit.pose());
        // Uses one fixed light and overlay for every model instead of the values the game passes
        // at submit time.
        submit.model().renderToBuffer(poseStack, submit.buffer(), 0xF000F0, 0, -1);
    }

    public record Submit<S>(Model<? super S> model, S state, Matrix4f pose, BufferBuilder buffer) {
        public Submit(Model<? super S> model, S state, Matrix4f pose) {
            this(model, state, pose, new BufferBuilder());
        }
    }
}
