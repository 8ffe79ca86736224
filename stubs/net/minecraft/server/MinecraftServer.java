package net.minecraft.server;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/** Stand-in for Minecraft's MinecraftServer: one overworld, ticked with Forge's tick events around it. */
public class MinecraftServer {
    private final Level overworld = new Level();
    private int tickCount;

    public int m_129921_() {
        return this.tickCount;
    }

    public Level m_129783_() {
        return this.overworld;
    }

    /**
     * Unlike vanilla's, this takes no time supplier and ticks only the one overworld between
     * Forge's start and end events.
     */
    public void tickServer() {
        this.tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        this.overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
