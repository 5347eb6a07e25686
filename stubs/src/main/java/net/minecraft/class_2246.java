// Stand-in for Minecraft's Blocks: air, and the jukebox, the one block the stand-in game places.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248();
    public static final class_2248 field_10223 = new class_2248();

    private class_2246() {
    }
}
