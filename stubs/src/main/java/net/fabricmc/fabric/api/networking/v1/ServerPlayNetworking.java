// Stand-in for Fabric API's ServerPlayNetworking. A player's client can receive a payload once it
// has a receiver for its id; sending encodes the payload with its registered codec and hands the
// client the copy decoded from those bytes.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.client() != null && ClientPlayNetworking.receiver(id) != null;
    }

    public static boolean canSend(class_3244 handler, class_8710.class_9154<?> id) {
        return canSend(handler.field_14140, id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        deliver(player.client(), payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(class_310 client, class_8710.class_9154<T> id, class_8710 payload) {
        class_9139<? super ByteBuf, T> codec = PayloadTypeRegistry.playS2C().codec(id);
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, (T) payload);
        T copy = codec.decode(buf);
        ClientPlayNetworking.PlayPayloadHandler<T> receiver = ClientPlayNetworking.receiver(id);
        if (client != null && receiver != null) {
            receiver.receive(copy, () -> client);
        }
    }
}
