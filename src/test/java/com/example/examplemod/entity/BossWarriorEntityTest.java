/*
 * Runs the boss on a live server. It checks the configured max health and healing scale, then 400
 * ticks of scheduled skills against a player two blocks away. It also checks that the out-of-range
 * move waits while a blocking root is active.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ServerTest;
import com.example.examplemod.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class BossWarriorEntityTest extends ServerTest {
    @Test
    void bossTakesConfiguredMaxHealthAndScalesItsHealing() {
        // Set before spawning, because the constructor reads max health only once.
        ServerConfig.LUOYING_MAX_HEALTH.set(500.0D);
        ServerConfig.LUOYING_HEALING_MULTIPLIER.set(0.5D);
        BossWarriorEntity boss = spawn(ExampleMod.BOSS_WARRIOR.get(), 0.0D);
        assertEquals(500.0F, boss.m_21233_());
        assertEquals(500.0F, boss.m_21223_());
        boss.m_21153_(400.0F);
        // Healing 10 at multiplier 0.5 adds 5, so health goes from 400 to 405.
        boss.m_5634_(10.0F);
        assertEquals(405.0F, boss.m_21223_());
    }

    @Test
    void bossStrikesWithScheduledSkillsNeverRepeatingTheLastTwo() {
        BossWarriorEntity boss = spawn(ExampleMod.BOSS_WARRIOR.get(), 0.0D);
        Player alex = withMaxHealth(spawn(EntityType.PLAYER, 2.0D), 100000.0D);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            tick(1);
            // currentRootTicks equals 20 only on the tick a skill starts, since it counts down
            // after that, so each start is caught exactly once.
            if (boss.currentRootTicks == 20) {
                started.add(boss.currentRoot);
                assertEquals(boss.currentRoot, last(boss.skillScheduler.recentHistory()));
            }
        }
        // 400 ticks at one start per 20-tick root give 20 starts, each a 10-damage hit, so alex
        // loses 200.
        assertEquals(20, started.size());
        assertEquals(100000.0F - 10.0F * started.size(), alex.m_21223_());
        // From the third start on, no skill may repeat either of the two before it.
        for (int i = 2; i < started.size(); i++) {
            assertNotEquals(started.get(i), started.get(i - 1));
            assertNotEquals(started.get(i), started.get(i - 2));
        }
    }

    @Test
    void bossDashesToAFarTargetUnlessItsRootBlocksReengage() {
        BossWarriorEntity boss = spawn(ExampleMod.BOSS_WARRIOR.get(), 0.0D);
        Player alex = spawn(EntityType.PLAYER, 50.0D);
        // A 3-tick root still blocks the move on the first two ticks, so the distance stays 50;
        // the third tick clears it and the boss closes to under 4.
        boss.currentRoot = "TormentBerserkDash";
        boss.currentRootTicks = 3;
        tick(2);
        assertEquals(50.0F, boss.m_20270_(alex));
        tick(1);
        assertTrue(boss.m_20270_(alex) < 4.0F);
    }

    private static String last(List<String> history) {
        return history.get(history.size() - 1);
    }
}
