// Stand-in for Minecraft's World: its key, and the block states and block entities at positions.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private static final class_2680 AIR = new class_2680(class_2246.field_10124);

    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public abstract boolean method_8608();

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** Places the block, with its block entity or none. */
    public void setBlock(class_2338 pos, class_2680 state, class_2586 blockEntity) {
        states.put(pos, state);
        if (blockEntity == null) {
            blockEntities.remove(pos);
        } else {
            blockEntities.put(pos, blockEntity);
        }
    }
}
