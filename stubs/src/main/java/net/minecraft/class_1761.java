// Stand-in for Minecraft's ItemGroup (a creative tab): its name and the entries it collects.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    private final class_2561 name;
    private final class_7914 collector;

    private class_1761(class_2561 name, class_7914 collector) {
        this.name = name;
        this.collector = collector;
    }

    public class_2561 name() {
        return name;
    }

    /** Collected anew each time, as the game does when the tab is opened. */
    public List<class_1799> entries() {
        List<class_1799> entries = new ArrayList<>();
        collector.accept(null, entries::add);
        return entries;
    }

    public static final class class_7913 {
        private class_2561 name;
        private class_7914 collector = (context, entries) -> {
        };

        /** The icon is only drawn, so it is not kept. */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            return this;
        }

        public class_7913 method_47321(class_2561 name) {
            this.name = name;
            return this;
        }

        public class_7913 method_47317(class_7914 collector) {
            this.collector = collector;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(name, collector);
        }
    }

    /** The display context is not modelled. */
    public interface class_7914 {
        void accept(Object context, class_7704 entries);
    }

    public interface class_7704 {
        void method_45420(class_1799 stack);
    }
}
