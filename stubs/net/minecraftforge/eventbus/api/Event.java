package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's Event: events are dispatched by NeoForged's bus. */
public abstract class Event extends net.neoforged.bus.api.Event {
}
