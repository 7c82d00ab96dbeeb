// Stands in for the game's font description.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public record FontDescription(Identifier id) {
    public static final FontDescription DEFAULT = new FontDescription(Identifier.fromNamespaceAndPath("minecraft", "default"));
}
