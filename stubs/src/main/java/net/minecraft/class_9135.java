// Stand-in for Minecraft's PacketCodecs: the boolean and bounded UTF-8 string codecs.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(ByteBuf buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(ByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }
    };

    /** A byte length, then the bytes; more than maxLength characters either way is refused. */
    static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(ByteBuf buf) {
                // The byte length is a fixed four-byte int here, where the game writes it as a
                // VarInt, so the bytes on the wire differ.
                int bytes = buf.readInt();
                if (bytes < 0 || bytes > maxLength * 3) {
                    throw new IllegalArgumentException("String of " + bytes + " bytes is longer than " + maxLength + " characters");
                }
                return checked(buf.readCharSequence(bytes, StandardCharsets.UTF_8).toString(), maxLength);
            }

            @Override
            public void encode(ByteBuf buf, String value) {
                byte[] bytes = checked(value, maxLength).getBytes(StandardCharsets.UTF_8);
                buf.writeInt(bytes.length).writeBytes(bytes);
            }
        };
    }

    private static String checked(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String of " + value.length() + " characters is longer than " + maxLength);
        }
        return value;
    }
}
