// Stand-in for NeoForge's ConfigurationScreen: lists the mod's config values as "path = value" lines.
package net.neoforged.neoforge.client.gui;

import java.util.stream.Collectors;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
    }

    @Override
    public String render() {
        return mod.getConfigs().stream().flatMap(spec -> spec.getValues().stream())
                .map(value -> value.getPath() + " = " + value.get()).collect(Collectors.joining("\n"));
    }
}
