// Stands in for the game's command build context (registry access handed to command registration).
package net.minecraft.commands;

public interface CommandBuildContext {
}
