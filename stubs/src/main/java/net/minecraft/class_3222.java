// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, joined to the client that
// plays as it.
package net.minecraft;

public final class class_3222 extends class_1657 {
    private final class_310 client;

    public class_3222(String name, double x, double y, double z, class_310 client) {
        super(name, x, y, z);
        this.client = client;
    }

    public class_310 client() {
        return client;
    }
}
