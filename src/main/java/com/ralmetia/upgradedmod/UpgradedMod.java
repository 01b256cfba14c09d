/*
 * Mod entry point. The constructor registers the data component registry on the mod event bus,
 * registers ModConfig.SPEC as a SERVER config named upgraded-server.toml, and subscribes the
 * static ModEventHandlers methods to the game event bus.
 */
package com.ralmetia.upgradedmod;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(UpgradedMod.MODID)
public class UpgradedMod {
    public static final String MODID = "upgraded";
    public static final Logger LOGGER = LogUtils.getLogger();

    public UpgradedMod(IEventBus modEventBus, ModContainer container) {
        ModDataComponents.COMPONENTS.register(modEventBus);

        // Fully qualified because this package's own ModConfig class shadows the FML type of the
        // same name.
        container.registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER, ModConfig.SPEC, "upgraded-server.toml");

        NeoForge.EVENT_BUS.register(ModEventHandlers.class);
    }
}
