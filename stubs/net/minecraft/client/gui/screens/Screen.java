// Stand-in for Minecraft's Screen: no renderer here, so a screen renders to text.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public abstract String render();
}
