// Stand-in for Minecraft's PlayerEntity: a name, a position, abilities and a 36-slot inventory
// whose slot 0 is the selected hotbar slot, the main hand.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1657 {
    private final String name;
    private double x;
    private double y;
    private double z;
    private final class_1656 abilities = new class_1656();
    private final List<class_1799> inventory = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));

    public class_1657(String name, double x, double y, double z) {
        this.name = name;
        setPosition(x, y, z);
    }

    public class_1799 method_5998(class_1268 hand) {
        // The off hand always gives the empty stack here, where the game returns the stack in its
        // off-hand slot, and the main hand is always slot 0, where the game uses the selected
        // hotbar slot.
        return hand == class_1268.field_5808 ? inventory.get(0) : class_1799.field_8037;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /**
     * Fills stacks it can join first, then empty slots; false when some of it found no room.
     */
    public boolean method_7270(class_1799 stack) {
        for (class_1799 slot : inventory) {
            if (!slot.method_7960() && slot.canStackWith(stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxCount() - slot.getCount());
                if (moved > 0) {
                    slot.setCount(slot.getCount() + moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int index = 0; index < inventory.size() && !stack.method_7960(); index++) {
            if (inventory.get(index).method_7960()) {
                int moved = Math.min(stack.getCount(), stack.getMaxCount());
                inventory.set(index, stack.method_46651(moved));
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public List<class_1799> inventory() {
        return inventory;
    }
}
