// Stands in for the game's item stack: an item id.
package net.minecraft.world.item;

public record ItemStack(String itemId) {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air");

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }
}
