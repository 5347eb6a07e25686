// Stand-in for Minecraft's Formatting: the colours DiscX uses.
package net.minecraft;

public enum class_124 {
    field_1080, field_1063, field_1064
}
