// Stand-in for Minecraft's Attributes: the three the mod changes, with the game's base values.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 1.0);
    public static final Attribute MINING_EFFICIENCY = new Attribute("mining_efficiency", 0.0);
}
