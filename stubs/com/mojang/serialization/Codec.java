// Stand-in for Mojang's DataFixerUpper Codec: a marker of how a value is saved; nothing is saved here.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {};
}
