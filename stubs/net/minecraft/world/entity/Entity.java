// Stand-in for Minecraft's Entity: its level, position and the persistent data NeoForge adds.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    protected double x, y, z;

    /**
     * Takes only a level; Minecraft's constructor also takes an EntityType.
     */
    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
