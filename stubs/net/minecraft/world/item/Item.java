// Stand-in for Minecraft's Item: a name, a max durability (0: not damageable) and its tags.
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.tags.TagKey;

public class Item {
    private final String name;
    final int maxDamage;
    final Set<TagKey<Item>> tags;

    @SafeVarargs
    public Item(String name, int maxDamage, TagKey<Item>... tags) {
        this.name = name;
        this.maxDamage = maxDamage;
        this.tags = Set.of(tags);
    }

    @Override
    public String toString() {
        return name;
    }
}
