// Stand-in for DataFixerUpper's Codec. Component codecs serve saving, which the stand-in game does
// not do, so only the named codec exists.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
    };
}
