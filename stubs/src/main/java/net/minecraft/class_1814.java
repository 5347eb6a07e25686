// Stand-in for Minecraft's Rarity. Its constants answer name() as the game's do; the intermediary
// fields name the same four.
package net.minecraft;

public enum class_1814 {
    COMMON, UNCOMMON, RARE, EPIC;

    public static final class_1814 field_8906 = COMMON;
    public static final class_1814 field_8907 = UNCOMMON;
    public static final class_1814 field_8903 = RARE;
    public static final class_1814 field_8904 = EPIC;
}
