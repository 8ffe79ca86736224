package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.neoforged.bus.api.BusBuilder;

/**
 * Stand-in for Forge's event bus: reads Forge's @SubscribeEvent on a subscriber class and hands
 * the listeners to NeoForged's bus, which dispatches them by priority.
 */
public final class IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    public void register(Class<?> subscriber) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe != null) {
                listen(subscribe.priority(), method.getParameterTypes()[0].asSubclass(Event.class), method);
            }
        }
    }

    private <T extends Event> void listen(EventPriority priority, Class<T> type, Method method) {
        this.bus.addListener(net.neoforged.bus.api.EventPriority.valueOf(priority.name()), false, type, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Returns the event itself, whereas Forge's post returns whether the event was canceled.
     */
    public <T extends Event> T post(T event) {
        return this.bus.post(event);
    }
}
