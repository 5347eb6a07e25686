// Stand-in for Minecraft's Text: literal or translatable, with one formatting. Translations come
// from the en_us.json files that the loaded mods ship.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2561(String literal, String key, class_124 formatting) {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, null);
    }

    public class_2561 method_27692(class_124 formatting) {
        return new class_2561(literal, key, formatting);
    }

    public String getString() {
        return literal != null ? literal : LANGUAGE.getOrDefault(key, key);
    }
}
