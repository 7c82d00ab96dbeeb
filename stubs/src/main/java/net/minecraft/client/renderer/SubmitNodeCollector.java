// Stands in for the game's submit collector: what a frame will draw, kept until the feature renderers draw it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A plain class holding lists, where the game's collector is an interface backed by separate
 * storage.
 */
public final class SubmitNodeCollector {
    private final List<ModelFeatureRenderer.Submit<?>> models = new ArrayList<>();
    private final List<NameTag> nameTags = new ArrayList<>();
    private final List<PartSubmit> parts = new ArrayList<>();

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack) {
        models.add(new ModelFeatureRenderer.Submit<>(model, state, new Matrix4f(poseStack.last().pose())));
    }

    public void submitNameTag(PoseStack poseStack, Vec3 attachment, Component text) {
        // Keeps only the tag's string and its posed position, and takes no light argument, unlike
        // the game's call.
        Vector3f at = poseStack.last().pose().transformPosition(new Vector3f((float) attachment.x, (float) attachment.y, (float) attachment.z));
        nameTags.add(new NameTag(text.getString(), at));
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack) {
        parts.add(new PartSubmit(part, new Matrix4f(poseStack.last().pose())));
    }

    public List<ModelFeatureRenderer.Submit<?>> models() {
        return models;
    }

    public List<NameTag> nameTags() {
        return nameTags;
    }

    public List<PartSubmit> parts() {
        return parts;
    }

    /** A name tag's text and where it is drawn. */
    public record NameTag(String text, Vector3f position) {
    }

    public record PartSubmit(ModelPart part, Matrix4f pose) {
    }
}
