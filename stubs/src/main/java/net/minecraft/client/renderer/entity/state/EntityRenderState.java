// Stands in for the game's entity render state.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Holds far fewer fields than the game's render state.
 */
public class EntityRenderState {
    public int id;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public Vec3 nameTagAttachment;
    public Component nameTag;
    public final List<Vec3> shadowPieces = new ArrayList<>();
}
