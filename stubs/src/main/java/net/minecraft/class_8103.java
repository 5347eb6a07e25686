// Stand-in for Minecraft's DamageTypeTags: the is-fire tag.
package net.minecraft;

public final class class_8103 {
    public static final class_6862 field_42246 = new class_6862(class_2960.method_60655("minecraft", "is_fire"));

    private class_8103() {
    }
}
