// Stand-in for Minecraft's SoundCategory: the one DiscX plays in.
package net.minecraft;

public enum class_3419 {
    field_15247
}
