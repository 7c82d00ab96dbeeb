// Stands in for the game's block type (the element type of block tags).
package net.minecraft.world.level.block;

public final class Block {
    private Block() {
    }
}
