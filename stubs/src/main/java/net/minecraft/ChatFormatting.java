// Stands in for the game's chat formatting codes.
package net.minecraft;

public enum ChatFormatting {
    BOLD,
    GOLD
}
