// Stand-in for Minecraft's CompoundTag: a map of named values; absent keys read as 0 and false.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public int getInt(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof Boolean value && value;
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, value);
    }

    public CompoundTag merge(CompoundTag other) {
        tags.putAll(other.tags);
        return this;
    }
}
