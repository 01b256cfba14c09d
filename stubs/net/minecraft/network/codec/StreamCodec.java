// Stand-in for Minecraft's StreamCodec: a marker of how a value is synced; there is no network here.
package net.minecraft.network.codec;

public interface StreamCodec<V> {}
