/*
 * On the end phase of a server tick, spawns at most one lesser warrior near a randomly picked
 * player when the server config enables it. Three gates come first: the server tick count must be
 * a multiple of the interval in minutes times 1200; the player list must be non-empty; and a
 * random double must fall below the configured chance. The warrior is placed at the player's
 * height, with each horizontal coordinate shifted by a draw centred on the player.
 */
package com.example.examplemod.entity;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.config.ServerConfig;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Spawns lesser warriors in the overworld near a random player, as the server config says. */
@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LesserWarriorSpawnHandler {
    private static final int TICKS_PER_MINUTE = 1200;
    private static final int SPAWN_SPREAD = 4;

    private LesserWarriorSpawnHandler() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick is considered once and not twice.
        if (event.phase != TickEvent.Phase.END || !ServerConfig.LESSER_WARRIOR_OVERWORLD_SPAWN_ENABLED.get()) return;
        MinecraftServer server = event.getServer();
        // An interval of 2 minutes passes when the tick count is 2400, 4800 and so on; every other
        // tick returns here.
        if (server.m_129921_() % (ServerConfig.LESSER_WARRIOR_SPAWN_INTERVAL_MINUTES.get() * TICKS_PER_MINUTE) != 0) return;

        Level level = server.m_129783_();
        List<Player> players = level.m_6907_();
        // The spawn test sets the chance to 1.0 so that every interval spawns.
        if (players.isEmpty() || level.f_46441_.m_188500_() >= ServerConfig.LESSER_WARRIOR_SPAWN_CHANCE.get()) return;

        Player player = players.get(level.f_46441_.m_188503_(players.size()));
        LesserWarriorEntity warrior = ExampleMod.LESSER_WARRIOR.get().m_20615_(level);
        // 2 * SPAWN_SPREAD + 1 is 9 and SPAWN_SPREAD is subtracted, so a draw in 0..8 gives an
        // offset of -4..4 on x and on z.
        warrior.m_6034_(player.m_20185_() + level.f_46441_.m_188503_(2 * SPAWN_SPREAD + 1) - SPAWN_SPREAD,
                player.m_20186_(),
                player.m_20189_() + level.f_46441_.m_188503_(2 * SPAWN_SPREAD + 1) - SPAWN_SPREAD);
        level.m_7967_(warrior);
    }
}
