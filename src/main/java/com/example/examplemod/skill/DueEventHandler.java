/*
 * Keeps per-player DuE damage totals in a static map keyed by UUID; settleDueOffensiveFinalDamage
 * fills it and getDueOffensiveDamage reads it. Damage is credited only when DuESkill.findDuePlayer
 * resolves a tagged player behind the source, and any other damage is ignored. The map is emptied
 * when the server stops, so totals do not carry over into a later server started in the same JVM.
 */
package com.example.examplemod.skill;

import com.example.examplemod.entity.BossWarriorEntity;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.slf4j.Logger;

/** Keeps each DuE player's running total of final damage dealt to the boss. */
@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DueEventHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Static, so one map is shared by every boss and level on the server.
     */
    private static final Map<UUID, Float> dueOffensiveDamage = new ConcurrentHashMap<>();

    private DueEventHandler() {
    }

    /** Adds the final damage to the running total of the DuE player behind the source. */
    public static void settleDueOffensiveFinalDamage(DamageSource source, BossWarriorEntity boss, float damage) {
        Player player = DuESkill.findDuePlayer(source);
        if (player != null) {
            // merge with Float::sum inserts the first amount or adds to the stored total: hits of
            // 1000 and then 500 give 1500.
            float total = dueOffensiveDamage.merge(player.m_20148_(), damage, Float::sum);
            LOGGER.info("{} dealt {} DuE damage to {}, {} in all", player, damage, boss, total);
        }
    }

    public static float getDueOffensiveDamage(Player player) {
        // Players with nothing recorded, including everyone after the stop clear, read 0.
        return dueOffensiveDamage.getOrDefault(player.m_20148_(), 0.0F);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        dueOffensiveDamage.clear();
    }
}
