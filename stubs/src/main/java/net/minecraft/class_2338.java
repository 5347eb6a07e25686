// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public record class_2338(int x, int y, int z) {
    public static final class_9139<ByteBuf, class_2338> field_48404 = new class_9139<>() {
        @Override
        public class_2338 decode(ByteBuf buf) {
            return new class_2338(buf.readInt(), buf.readInt(), buf.readInt());
        }

        @Override
        public void encode(ByteBuf buf, class_2338 pos) {
            buf.writeInt(pos.x).writeInt(pos.y).writeInt(pos.z);
        }
    };

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** Already immutable, so it is its own copy. */
    public class_2338 method_10062() {
        return this;
    }
}
