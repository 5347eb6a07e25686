// Stand-in for Minecraft's ServerWorld: a world on the server and the players in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(class_5321<class_1937> key) {
        super(key);
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        return players.stream().filter(predicate).toList();
    }

    public List<class_3222> players() {
        return players;
    }
}
