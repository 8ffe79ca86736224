package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's DeferredRegister: its entries join the registry when it is registered on the mod bus. */
public final class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<String, RegistryObject<? extends T>> entries = new HashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> entry = new RegistryObject<>(supplier);
        this.entries.put(this.modid + ":" + name, entry);
        return entry;
    }

    /**
     * Ignores the bus and adds entries at once; Forge waits for the registry event on that bus.
     */
    public void register(IEventBus bus) {
        this.registry.entries.putAll(this.entries);
    }
}
