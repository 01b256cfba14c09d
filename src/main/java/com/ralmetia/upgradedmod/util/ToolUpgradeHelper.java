package com.ralmetia.upgradedmod.util;

import com.ralmetia.upgradedmod.ModConfig;
import com.ralmetia.upgradedmod.ModDataComponents;
import com.ralmetia.upgradedmod.UpgradedMod;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * All logic for upgrading tools and weapons.
 *
 * Upgrade effects:
 *   - Non-sword tools: mining efficiency +0.5/level via AttributeModifiers
 *   - Swords and axes: attack damage +1.0/level via AttributeModifiers
 *   - Swords: extra durability via MAX_DAMAGE component change
 *
 * Extra block drops are applied separately in event handlers.
 */
public class ToolUpgradeHelper {

    /**
     * Also shown as the denominator in upgrade chat messages.
     */
    public static final int MAX_UPGRADES = 10;

    // Resource locations used as modifier IDs
    public static final ResourceLocation MINING_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath(UpgradedMod.MODID, "tool_mining_speed");
    private static final float MINING_SPEED_PER_LEVEL = 0.5f;

    public static final ResourceLocation ATTACK_DAMAGE_ID =
            ResourceLocation.fromNamespaceAndPath(UpgradedMod.MODID, "sharpness");
    private static final float ATTACK_DAMAGE_PER_LEVEL  = 1.0f; // +0.5 hearts per level

    // -------------------------------------------------------------------------
    // Public query
    // -------------------------------------------------------------------------

    public static int getUpgrades(ItemStack stack) {
        // Stacks without the component read as level 0.
        return stack.getOrDefault(ModDataComponents.TOOL_UPGRADES, 0);
    }

    // -------------------------------------------------------------------------
    // Core upgrade application
    // -------------------------------------------------------------------------

    /**
     * Increments the upgrade level on a tool/weapon (up to MAX_UPGRADES).
     * Recalculates attribute modifiers and, for swords, adjusts max durability.
     *
     * @return true if the upgrade was applied, false if already at max.
     */
    public static boolean tryUpgrade(ItemStack stack) {
        int current = getUpgrades(stack);
        if (current >= MAX_UPGRADES) return false;

        int nextLevel = current + 1;
        // The level is stored first, and the same nextLevel feeds the modifier rebuild and the
        // durability bonus.
        stack.set(ModDataComponents.TOOL_UPGRADES, nextLevel);

        // Rebuild attribute modifiers (non-durability bonuses)
        applyAttributeModifiers(stack, nextLevel);

        if (stack.is(ItemTags.SWORDS)) {
            // The previous level is passed so the percentage bonus can be measured against the
            // base durability.
            applyDurabilityBonus(stack, nextLevel, current);
        }

        UpgradedMod.LOGGER.debug("Tool upgraded to level {} — item: {}", nextLevel, stack.getItem());
        return true;
    }

    // -------------------------------------------------------------------------
    // Attribute modifier helpers
    // -------------------------------------------------------------------------

    private static void applyAttributeModifiers(ItemStack stack, int level) {
        // Grab whatever modifiers the item already has
        ItemAttributeModifiers existing = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);

        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();

        // Copy all existing modifiers, skipping our previous mining speed and attack damage modifiers
        for (ItemAttributeModifiers.Entry entry : existing.modifiers()) {
            // The previous entries are dropped so the ones added below carry the whole total;
            // level 4 gives +2.0 mining efficiency.
            if (!entry.modifier().id().equals(MINING_SPEED_ID) && !entry.modifier().id().equals(ATTACK_DAMAGE_ID)) {
                builder.add(entry.attribute(), entry.modifier(), entry.slot());
            }
        }

        // Mining speed — skip swords
        if (!stack.is(ItemTags.SWORDS)) {
            builder.add(
                    Attributes.MINING_EFFICIENCY,
                    new AttributeModifier(
                            MINING_SPEED_ID,
                            MINING_SPEED_PER_LEVEL * level,
                            AttributeModifier.Operation.ADD_VALUE
                    ),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        // Attack damage — swords and axes
        if (stack.is(ItemTags.SWORDS) || stack.is(ItemTags.AXES)) {
            builder.add(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(
                            ATTACK_DAMAGE_ID,
                            ATTACK_DAMAGE_PER_LEVEL * level,
                            AttributeModifier.Operation.ADD_VALUE
                    ),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
    }

    // -------------------------------------------------------------------------
    // Durability helper
    // -------------------------------------------------------------------------

    private static void applyDurabilityBonus(ItemStack stack, int newLevel, int oldLevel) {
        int currentMax = stack.getMaxDamage();
        // Stacks with no positive max durability get no bonus and cause no division below.
        if (currentMax <= 0) return;

        int bonus;
        if (ModConfig.DURABILITY_MODE.get() == ModConfig.DurabilityMode.FLAT) {
            bonus = ModConfig.FLAT_DURABILITY_PER_LEVEL.get();
        } else {
            double pct = ModConfig.PERCENTAGE_DURABILITY_PER_LEVEL.get();
            // Back-calculate the base durability from the previous level so the
            // percentage is not compounded on top of earlier bonuses.
            int baseDur = (int) Math.round(currentMax / (1.0 + oldLevel * pct));
            bonus = (int) Math.round(baseDur * pct);
        }

        int newMax = currentMax + bonus;
        stack.set(DataComponents.MAX_DAMAGE, newMax);
        // Keeps current damage at least one point below the new maximum.
        if (stack.getDamageValue() >= newMax) {
            stack.setDamageValue(newMax - 1);
        }
    }

}
