package com.ralmetia.upgradedmod;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data component types added by the mod. Registered on the mod bus in the UpgradedMod constructor.
 */
public class ModDataComponents {

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(UpgradedMod.MODID);

    /** Upgrade level of a tool or weapon, saved with the item and synced to clients. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TOOL_UPGRADES =
            COMPONENTS.registerComponentType("tool_upgrades",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
}
