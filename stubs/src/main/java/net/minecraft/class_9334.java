// Stand-in for Minecraft's DataComponentTypes: the vanilla components DiscX sets on its stacks.
package net.minecraft;

/**
 * Built without codecs here; Minecraft's own types carry codecs for saving and syncing.
 */
public final class class_9334 {
    public static final class_9331<class_2561> field_50239 = class_9331.<class_2561>method_57873().method_57880();
    public static final class_9331<class_1814> field_50073 = class_9331.<class_1814>method_57873().method_57880();
    public static final class_9331<Integer> field_50071 = class_9331.<Integer>method_57873().method_57880();
    public static final class_9331<Boolean> field_49641 = class_9331.<Boolean>method_57873().method_57880();
    public static final class_9331<class_2960> field_54199 = class_9331.<class_2960>method_57873().method_57880();
    public static final class_9331<class_10215> field_54273 = class_9331.<class_10215>method_57873().method_57880();

    private class_9334() {
    }
}
