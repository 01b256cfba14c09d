/*
 * Builds a config spec in a static initializer, with every key under the tool_upgrades section,
 * and exposes typed handles for the durability mode, the flat and percentage durability bonuses
 * and the upgrade chance. The handles are read through get() each time an event handler or
 * ToolUpgradeHelper needs them, and UpgradedMod registers SPEC.
 */
package com.ralmetia.upgradedmod;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<DurabilityMode> DURABILITY_MODE;
    public static final ModConfigSpec.DoubleValue UPGRADE_CHANCE;
    public static final ModConfigSpec.IntValue FLAT_DURABILITY_PER_LEVEL;
    public static final ModConfigSpec.DoubleValue PERCENTAGE_DURABILITY_PER_LEVEL;

    public enum DurabilityMode {
        FLAT,
        PERCENTAGE
    }

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Every define sits between this push and the pop below, so all four keys land in the
        // tool_upgrades section; pop must run before build().
        b.comment("Upgraded Mod Configuration")
                .push("tool_upgrades");

        DURABILITY_MODE = b.comment(
                        "How durability is boosted per upgrade.",
                        "FLAT: adds a fixed amount of durability each upgrade (good for vanilla-only packs).",
                        "PERCENTAGE: adds a percentage of the item's base max durability (scales with modded tools).")
                .defineEnum("durability_mode", DurabilityMode.PERCENTAGE);

        // Only used by ToolUpgradeHelper when the mode is FLAT; the allowed range is 1 to 10000
        // per upgrade.
        FLAT_DURABILITY_PER_LEVEL = b.comment("Durability added per upgrade when mode is FLAT.")
                .defineInRange("flat_durability_per_level", 50, 1, 10000);

        // Example: 0.2 on a sword with base durability 250 adds round(250 × 0.2) = 50 per upgrade.
        PERCENTAGE_DURABILITY_PER_LEVEL = b.comment("Percentage of base max durability added per upgrade when mode is PERCENTAGE. (0.2 = 20%)")
                .defineInRange("percentage_durability_per_level", 0.2, 0.01, 10.0);

        // The minimum is 0.0001, so the chance cannot be set to zero; at 1.0, nextDouble() < 1.0
        // always holds and every qualifying event upgrades.
        UPGRADE_CHANCE = b.comment(
                        "Chance per block mined to trigger a tool upgrade. (0.002 = 0.2%)",
                        "Roughly 1 upgrade per 500 blocks at default.")
                .defineInRange("upgrade_chance", 0.002, 0.0001, 1.0);

        b.pop();
        SPEC = b.build();
    }
}
