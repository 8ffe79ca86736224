package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Stand-in for Forge's IForgeRegistry: entries by "namespace:path" id. */
public final class IForgeRegistry<V> {
    final Map<String, Supplier<? extends V>> entries = new HashMap<>();

    /**
     * Takes a plain string id, where Forge's getValue takes a ResourceLocation.
     */
    public V getValue(String id) {
        Supplier<? extends V> entry = this.entries.get(id);
        return entry == null ? null : entry.get();
    }
}
