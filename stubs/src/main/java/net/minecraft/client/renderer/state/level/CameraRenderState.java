// Stands in for the game's camera render state.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
