/*
 * Tracks per-player health and attack-damage upgrade counts in persistent NBT and mirrors each
 * count as one ADD_VALUE attribute modifier with a fixed ID. onBossKill raises each count by one
 * up to its cap and replaces the modifier with one carrying the full total. reapplyModifiers
 * recreates a modifier from the stored count when it is absent. The NBT count is the source of
 * truth, and each modifier is always level × per-upgrade amount.
 */
package com.ralmetia.upgradedmod.util;

import com.ralmetia.upgradedmod.UpgradedMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Manages player max-health and attack-damage upgrades.
 *
 * How it works:
 *   - Each boss kill increases max health (+2 health per level, max 50 = +100 HP).
 *   - Each boss kill increases attack damage (+0.5 damage per level, max 25 = +12.5).
 *   - Upgrade counts are stored in the player's persistent data.
 *   - Attribute modifiers are added as permanent modifiers.
 *
 * Bosses triggering upgrades: Wither, Ender Dragon.
 */
public class PlayerUpgradeHelper {

    public static final int MAX_HEALTH_UPGRADES = 50;
    /**
     * The caps differ: after 25 boss kills damage stops rising, while health keeps rising until
     * 50.
     */
    public static final int MAX_DAMAGE_UPGRADES  = 25;

    private static final double HEALTH_PER_UPGRADE  = 2.0;  // +1 heart
    private static final double DAMAGE_PER_UPGRADE  = 0.5;  // +0.25 heart

    // NBT keys stored in player.getPersistentData()
    private static final String KEY_HEALTH_UPGRADES = "upgraded_health_upgrades";
    private static final String KEY_DAMAGE_UPGRADES  = "upgraded_damage_upgrades";

    /**
     * Fixed IDs let removeModifier and getModifier find this mod's own modifier instead of piling
     * up separate ones.
     */
    private static final ResourceLocation HEALTH_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath(UpgradedMod.MODID, "player_max_health");
    private static final ResourceLocation DAMAGE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath(UpgradedMod.MODID, "player_attack_damage");

    // -------------------------------------------------------------------------
    // Queries
    // -------------------------------------------------------------------------

    public static int getHealthUpgrades(Player player) {
        // getInt returns 0 for a missing key, so a player who has never upgraded is at level 0.
        return player.getPersistentData().getInt(KEY_HEALTH_UPGRADES);
    }

    public static int getDamageUpgrades(Player player) {
        return player.getPersistentData().getInt(KEY_DAMAGE_UPGRADES);
    }

    // -------------------------------------------------------------------------
    // Boss kill trigger
    // -------------------------------------------------------------------------

    /**
     * Called when a player kills a boss (Wither or Ender Dragon).
     * Attempts to upgrade both health and damage, each with independent outcomes.
     */
    public static void onBossKill(Player player) {
        // Stays false only when both counts are already at their caps, which triggers the
        // maximum-power message.
        boolean anyUpgrade = false;

        if (tryUpgradeHealth(player)) {
            anyUpgrade = true;
            player.sendSystemMessage(Component.literal(
                    "§c[Upgraded] Max health increased! (" + getHealthUpgrades(player) + "/" + MAX_HEALTH_UPGRADES + ")"));
        }
        if (tryUpgradeDamage(player)) {
            anyUpgrade = true;
            player.sendSystemMessage(Component.literal(
                    "§6[Upgraded] Attack damage increased! (" + getDamageUpgrades(player) + "/" + MAX_DAMAGE_UPGRADES + ")"));
        }
        if (!anyUpgrade) {
            player.sendSystemMessage(Component.literal(
                    "§7[Upgraded] You've reached maximum power."));
        }
    }

    // -------------------------------------------------------------------------
    // Private upgrade logic
    // -------------------------------------------------------------------------

    private static boolean tryUpgradeHealth(Player player) {
        int current = getHealthUpgrades(player);
        // A capped count leaves both the NBT data and the attribute unchanged.
        if (current >= MAX_HEALTH_UPGRADES) return false;

        int newLevel = current + 1;
        // The new count is written before the attribute lookup below.
        player.getPersistentData().putInt(KEY_HEALTH_UPGRADES, newLevel);

        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null) return false;

        // Remove old modifier and add updated one
        attr.removeModifier(HEALTH_MODIFIER_ID);
        // Carries the whole total, not one step; level 3 gives +6.0 max health. The previous
        // modifier is removed first, so the ID never holds two modifiers.
        attr.addPermanentModifier(new AttributeModifier(
                HEALTH_MODIFIER_ID,
                HEALTH_PER_UPGRADE * newLevel,
                AttributeModifier.Operation.ADD_VALUE
        ));

        // Heal the player by the added max health
        player.setHealth(player.getHealth() + (float) HEALTH_PER_UPGRADE);

        UpgradedMod.LOGGER.debug("Player {} health upgraded to level {}", player.getName().getString(), newLevel);
        return true;
    }

    private static boolean tryUpgradeDamage(Player player) {
        int current = getDamageUpgrades(player);
        // Same cap rule as health, checked independently, so a health-capped player can still gain
        // damage.
        if (current >= MAX_DAMAGE_UPGRADES) return false;

        int newLevel = current + 1;
        player.getPersistentData().putInt(KEY_DAMAGE_UPGRADES, newLevel);

        AttributeInstance attr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attr == null) return false;

        attr.removeModifier(DAMAGE_MODIFIER_ID);
        // Level 4 gives +2.0 attack damage; unlike health, there is nothing to heal here.
        attr.addPermanentModifier(new AttributeModifier(
                DAMAGE_MODIFIER_ID,
                DAMAGE_PER_UPGRADE * newLevel,
                AttributeModifier.Operation.ADD_VALUE
        ));

        UpgradedMod.LOGGER.debug("Player {} damage upgraded to level {}", player.getName().getString(), newLevel);
        return true;
    }

    // -------------------------------------------------------------------------
    // Re-apply on login / respawn
    // -------------------------------------------------------------------------

    /**
     * Adds back any missing health/damage modifiers from the stored upgrade levels.
     * Called on login and respawn.
     */
    public static void reapplyModifiers(Player player) {
        CompoundTag tag = player.getPersistentData();

        int healthLvl = tag.getInt(KEY_HEALTH_UPGRADES);
        int damageLvl  = tag.getInt(KEY_DAMAGE_UPGRADES);

        // A count of 0 needs no modifier, so the attribute is not touched.
        if (healthLvl > 0) {
            AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
            // A modifier that is already present is left as is, so repeated logins or respawns
            // never stack a second one.
            if (attr != null && attr.getModifier(HEALTH_MODIFIER_ID) == null) {
                // Rebuilt from the stored count alone; for example, level 10 gives +20.0 max
                // health.
                attr.addPermanentModifier(new AttributeModifier(
                        HEALTH_MODIFIER_ID,
                        HEALTH_PER_UPGRADE * healthLvl,
                        AttributeModifier.Operation.ADD_VALUE
                ));
                UpgradedMod.LOGGER.debug("Reapplied health modifier for {} (level {})", player.getName().getString(), healthLvl);
            }
        }

        if (damageLvl > 0) {
            AttributeInstance attr = player.getAttribute(Attributes.ATTACK_DAMAGE);
            if (attr != null && attr.getModifier(DAMAGE_MODIFIER_ID) == null) {
                attr.addPermanentModifier(new AttributeModifier(
                        DAMAGE_MODIFIER_ID,
                        DAMAGE_PER_UPGRADE * damageLvl,
                        AttributeModifier.Operation.ADD_VALUE
                ));
                UpgradedMod.LOGGER.debug("Reapplied damage modifier for {} (level {})", player.getName().getString(), damageLvl);
            }
        }
    }
}
