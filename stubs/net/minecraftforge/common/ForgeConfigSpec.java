package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Stand-in for Forge's ForgeConfigSpec. Before its file is loaded a value reads as its default;
 * load does what FML does for a server config: reads the file through night-config, clamps each
 * value into its range, sets a missing or mistyped one to its default, and writes the file back.
 */
public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            config.load();
            this.sectionComments.forEach(config::setComment);
            for (ConfigValue<?> value : this.values) {
                value.load(config);
            }
            // Writes the file on every load, whereas Forge saves only after it has had to correct
            // a value.
            config.save();
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private final Number min;
        private final Number max;
        private T value;

        ConfigValue(String path, String comment, T defaultValue, Number min, Number max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        /**
         * Falls back to the default before load, where Forge's get throws because no config is
         * loaded yet.
         */
        public T get() {
            return this.value == null ? this.defaultValue : this.value;
        }

        /**
         * Sets only this cached value, not the backing config as Forge does, so nothing is written
         * and the next load replaces it with the file's value.
         */
        public void set(T value) {
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        private void load(CommentedConfig config) {
            Object raw = config.get(this.path);
            if (raw instanceof Number number && this.min != null) {
                double clamped = Math.max(this.min.doubleValue(), Math.min(this.max.doubleValue(), number.doubleValue()));
                raw = this.defaultValue instanceof Integer ? (Object) (int) clamped : (Object) clamped;
            }
            this.value = this.defaultValue.getClass().isInstance(raw) ? (T) raw : this.defaultValue;
            config.set(this.path, this.value);
            config.setComment(this.path, this.comment);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, null, null);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private String comment = "";

        public Builder comment(String... lines) {
            this.comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            this.path.add(name);
            this.sectionComments.put(String.join(".", this.path), takeComment());
            return this;
        }

        public Builder pop() {
            this.path.remove(this.path.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), takeComment(), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), takeComment(), defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), takeComment(), defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(this.values), this.sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }

        private String key(String name) {
            return this.path.isEmpty() ? name : String.join(".", this.path) + "." + name;
        }

        private String takeComment() {
            String taken = this.comment;
            this.comment = "";
            return taken;
        }
    }
}
