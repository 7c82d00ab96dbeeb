// Stands in for the game's GUI drawing: fills, a 2D pose, and the text and entity previews drawn, kept for printing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();
    private final Set<String> fonts = new LinkedHashSet<>();
    private final List<String> entities = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Empty here, so nothing is drawn, while the game fills the rectangle with the color.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Records the string and the font's description, and ignores position and color, where the
     * game draws the glyphs there.
     */
    public void text(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
        fonts.add(font.describe());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color);
    }

    /** Draws the state through its renderer and the model feature renderer, as the game does for an entity in a GUI. */
    public void entity(EntityRenderState state, int size, Vector3f offset, Quaternionf rotation, Quaternionf cameraOrientation,
                       int x1, int y1, int x2, int y2) {
        PoseStack poseStack = new PoseStack();
        poseStack.scale(size, size, -size);
        poseStack.translate(offset.x, offset.y, offset.z);
        poseStack.mulPose(rotation);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        Minecraft.getInstance().getEntityRenderDispatcher().submit(state, poseStack, collector, new CameraRenderState());
        new ModelFeatureRenderer().render(collector);
        collector.models().forEach(submit -> entities.add(Minecraft.describeModel(submit.buffer(), size)));
    }

    public List<String> texts() {
        return texts;
    }

    public Set<String> fonts() {
        return fonts;
    }

    public List<String> entities() {
        return entities;
    }
}
