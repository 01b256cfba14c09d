// Stand-in for NeoForge's ModConfigSpec: typed values read from a TOML file with night-config. A
// missing file or key is written with its default; a value out of range or of no enum name keeps it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder()
                .onFileNotFound((missingFile, format) -> {
                    Files.createDirectories(missingFile.getParent());
                    return false;
                }).build()) {
            config.load();
            boolean missing = false;
            for (ConfigValue<?> value : values) {
                if (!config.contains(value.path)) {
                    config.set(value.path, value.defaultValue instanceof Enum<?> e ? e.name() : value.defaultValue);
                    missing = true;
                }
                value.load(config.get(value.path));
            }
            // Only absent keys trigger a save, while NeoForge also writes corrected values back
            // over invalid entries.
            if (missing) config.save();
        }
    }

    public static class ConfigValue<T> {
        String path;
        T defaultValue;
        Function<Object, T> parse;
        private T value;

        public String getPath() {
            return path;
        }

        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        /**
         * Only the in-memory value changes, and nothing here saves it, while NeoForge's set also
         * writes to the config.
         */
        public void set(T value) {
            this.value = value;
        }

        void load(Object raw) {
            T parsed = parse.apply(raw);
            value = parsed != null ? parsed : defaultValue;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {}

    public static class IntValue extends ConfigValue<Integer> {}

    public static class DoubleValue extends ConfigValue<Double> {}

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> section = new ArrayList<>();

        /** Comments are not written to the file here. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            E[] names = defaultValue.getDeclaringClass().getEnumConstants();
            // Names must match exactly, while NeoForge's default enum lookup ignores case.
            return define(new EnumValue<>(), name, defaultValue,
                    raw -> Arrays.stream(names).filter(e -> e.name().equals(raw)).findFirst().orElse(null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(), name, defaultValue, inRange(Number::intValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(), name, defaultValue, inRange(Number::doubleValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private static <N extends Comparable<N>> Function<Object, N> inRange(Function<Number, N> convert, N min, N max) {
            return raw -> {
                N value = raw instanceof Number number ? convert.apply(number) : null;
                return value != null && value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? value : null;
            };
        }

        private <T, V extends ConfigValue<T>> V define(V value, String name, T defaultValue, Function<Object, T> parse) {
            value.path = String.join(".", section) + (section.isEmpty() ? "" : ".") + name;
            value.defaultValue = defaultValue;
            value.parse = parse;
            values.add(value);
            return value;
        }
    }
}
