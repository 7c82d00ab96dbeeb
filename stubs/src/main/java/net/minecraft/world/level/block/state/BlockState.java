// Stands in for the game's block state: a block id and the tags it is in.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record BlockState(String blockId, Set<TagKey<Block>> tags) {
    public static final BlockState AIR = new BlockState("minecraft:air", Set.of());

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }
}
