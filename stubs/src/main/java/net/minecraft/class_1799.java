// Stand-in for Minecraft's ItemStack: an item, a count and the components set on it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        // Finds only components set on this stack, unlike the game, which also gives the item's
        // default components.
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    /**
     * An empty stack gives null here, where the game gives air.
     */
    public class_1792 getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The max stack size component, else the item's own. */
    public int getMaxCount() {
        Integer max = method_58694(class_9334.field_50071);
        return max != null ? max : item.maxCount();
    }

    public boolean canStackWith(class_1799 other) {
        return item == other.item && components.equals(other.components);
    }
}
