// Stands in for the game's living entity.
package net.minecraft.world.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
    public LivingEntity(UUID uuid) {
        super(uuid);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }
}
