// Stands in for the game's entity: id, UUID, size, vehicle and the block under it.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid;
    private Entity vehicle;
    private BlockState blockStateOn = BlockState.AIR;

    public Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Every entity is 0.6 by 1.8 here, where the game takes the size from the entity's dimensions.
     */
    public float getBbWidth() {
        return 0.6F;
    }

    public float getBbHeight() {
        return 1.8F;
    }

    public Component getDisplayName() {
        return null;
    }

    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public BlockState getBlockStateOn() {
        return blockStateOn;
    }

    public void setBlockStateOn(BlockState state) {
        this.blockStateOn = state;
    }
}
