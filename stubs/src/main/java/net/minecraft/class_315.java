// Stand-in for Minecraft's GameOptions: the volume of each sound category, 1 unless set.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public final class class_315 {
    public final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);

    public float method_71978(class_3419 category) {
        return volumes.getOrDefault(category, 1.0F);
    }
}
