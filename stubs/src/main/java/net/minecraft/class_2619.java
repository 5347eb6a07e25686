// Stand-in for Minecraft's JukeboxBlockEntity: the disc it holds, an empty stack when none.
package net.minecraft;

public final class class_2619 extends class_2586 {
    private class_1799 stack = class_1799.field_8037;

    public class_1799 method_54079() {
        return stack;
    }

    public void method_54077(class_1799 stack) {
        this.stack = stack;
    }
}
