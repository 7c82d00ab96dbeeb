// Stands in for the game's block tags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FENCES = new TagKey<>("minecraft:fences");

    private BlockTags() {
    }
}
