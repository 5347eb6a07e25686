// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each server-to-client payload id.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<ByteBuf> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<ByteBuf> playS2C() {
        return PLAY_S2C;
    }

    /**
     * Returns nothing here, unlike Fabric API, whose register returns the registered type with its
     * codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    <T extends class_8710> class_9139<? super B, T> codec(class_8710.class_9154<T> id) {
        class_9139<? super B, T> codec = (class_9139<? super B, T>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is not registered");
        }
        return codec;
    }
}
