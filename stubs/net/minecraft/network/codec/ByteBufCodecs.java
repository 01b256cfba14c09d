// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

public class ByteBufCodecs {
    public static final StreamCodec<Integer> VAR_INT = new StreamCodec<>() {};
}
