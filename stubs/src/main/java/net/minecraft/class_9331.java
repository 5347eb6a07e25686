// Stand-in for Minecraft's ComponentType: the identity under which a stack keeps a value. Its
// codecs serve saving and stack syncing, which the stand-in game does not do, so the builder
// takes them without keeping them.
package net.minecraft;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

public final class class_9331<T> {
    public static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    public static final class class_9332<T> {
        public class_9332<T> method_57881(Codec<T> codec) {
            return this;
        }

        public class_9332<T> method_57882(class_9139<? super ByteBuf, T> packetCodec) {
            return this;
        }

        public class_9332<T> method_59871() {
            return this;
        }

        public class_9331<T> method_57880() {
            return new class_9331<>();
        }
    }
}
