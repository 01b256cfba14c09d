// Stand-in for Minecraft's ItemTags: the two item tags the mod reads.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> SWORDS = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "swords"));
    public static final TagKey<Item> AXES = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "axes"));
}
