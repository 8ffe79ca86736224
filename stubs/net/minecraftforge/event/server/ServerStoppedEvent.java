package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ServerStoppedEvent, posted when the stand-in server stops. */
public class ServerStoppedEvent extends Event {
}
