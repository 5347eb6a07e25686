// Stand-in for Minecraft's Block.
package net.minecraft;

public final class class_2248 {
    private final String name;

    public class_2248(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
