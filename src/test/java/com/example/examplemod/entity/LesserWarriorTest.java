/*
 * Tests the lesser warrior's passives on a live server and in isolation, along with its timed
 * spawning. The live test records which ticks lower a player's health, and the spawn test counts
 * LesserWarriorEntity instances after whole intervals. The policy test drives
 * LesserWarriorYamatoPassivePolicy with a fixed draw so its cooldowns can be read exactly.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ServerTest;
import com.example.examplemod.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class LesserWarriorTest extends ServerTest {
    @Test
    void swordOutAndHeavyRainStrikeAtThePolicysTimes() {
        spawn(ExampleMod.LESSER_WARRIOR.get(), 0.0D);
        Player alex = withMaxHealth(spawn(EntityType.PLAYER, 2.0D), 1000.0D);
        // Without rain, the player two blocks away is hit on the first and the hundredth tick.
        assertEquals(List.of(1, 100), hitTicks(alex, 100));
        // With rain on, the next hit comes only on the 301st tick of this window.
        this.level.setRaining(true);
        assertEquals(List.of(301), hitTicks(alex, 301));
        this.level.setRaining(false);
        // Twenty blocks away with rain off, the player takes no hit in 100 ticks.
        alex.m_6034_(20.0D, 64.0D, 0.0D);
        assertEquals(List.of(), hitTicks(alex, 100));
    }

    @Test
    void warriorsSpawnNearAPlayerEveryIntervalWhenEnabled() {
        // A chance of 1 leaves the interval as the only gate: nothing after 1199 ticks, then one
        // warrior on the 1200th, within 8 blocks of the player.
        ServerConfig.LESSER_WARRIOR_SPAWN_CHANCE.set(1.0D);
        Player alex = spawn(EntityType.PLAYER, 0.0D);
        tick(1199);
        assertEquals(0, warriors().size());
        tick(1);
        assertEquals(1, warriors().size());
        assertTrue(warriors().get(0).m_20270_(alex) < 8.0F);

        // Once disabled, a further full interval adds nothing.
        ServerConfig.LESSER_WARRIOR_OVERWORLD_SPAWN_ENABLED.set(false);
        tick(1200);
        assertEquals(1, warriors().size());
    }

    @Test
    void passiveCooldownsRetryAndRainClamp() {
        int[] draw = {500};
        // The draw ignores its bound and returns draw[0], which makes the random parts of the
        // cooldowns predictable.
        LesserWarriorYamatoPassivePolicy policy = new LesserWarriorYamatoPassivePolicy(bound -> draw[0]);
        assertTrue(policy.shouldSummonSwordOut(true, true, false));
        assertFalse(policy.shouldSummonSwordOut(false, true, false));
        // A success followed by a failure leaves the cooldown at SUMMONED_SWORD_OUT_RETRY_TICKS.
        policy.recordSummonedSwordOut();
        policy.recordSummonedSwordOutFailure();
        assertEquals(LesserWarriorYamatoPassivePolicy.SUMMONED_SWORD_OUT_RETRY_TICKS, policy.summonedSwordOutCooldownRemaining());

        // 100 policy ticks make heavy rain available at distance 16, while a NaN distance is still
        // refused.
        for (int i = 0; i < 100; i++) {
            policy.tick();
        }
        assertTrue(policy.shouldSummonHeavyRain(true, true, 16.0D, true, false));
        assertFalse(policy.shouldSummonHeavyRain(true, true, Double.NaN, true, false));
        policy.recordHeavyRain();
        // A draw of 500 gives 280 and a draw of -5 gives 200, so neither draw sets the cooldown
        // unchanged.
        assertEquals(280, policy.heavyRainCooldownRemaining());
        draw[0] = -5;
        policy.recordHeavyRain();
        assertEquals(200, policy.heavyRainCooldownRemaining());
    }

    private List<Integer> hitTicks(Player player, int ticks) {
        List<Integer> hits = new ArrayList<>();
        // Counting starts at 1, so a hit on the first tick of the window is reported as 1.
        for (int i = 1; i <= ticks; i++) {
            float before = player.m_21223_();
            tick(1);
            if (player.m_21223_() < before) {
                hits.add(i);
            }
        }
        return hits;
    }

    private List<Entity> warriors() {
        List<Entity> warriors = new ArrayList<>();
        // Walks every entity in the level and keeps only the LesserWarriorEntity ones.
        this.level.m_8583_().forEach(entity -> {
            if (entity instanceof LesserWarriorEntity) {
                warriors.add(entity);
            }
        });
        return warriors;
    }
}
