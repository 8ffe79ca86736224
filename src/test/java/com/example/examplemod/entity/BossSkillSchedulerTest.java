/*
 * Unit tests of BossSkillScheduler with no server, using a random source fixed at 0 so that every
 * selection is deterministic. They cover the recent-history rules, starvation priority after a
 * long stretch, and a 40-tick failure block that leaves a skill's active age untouched.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BossSkillSchedulerTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh scheduler with
     * no history or clocks left over.
     */
    private final BossSkillScheduler scheduler = new BossSkillScheduler(() -> 0.0D);

    @Test
    void lastTwoSuccessesAreExcludedAndTheThreeBeforeDamped() {
        // After these five, ShortDualFusion and ShortswordCrimsonMoonFusion are the last two and
        // are excluded, while Stomp, DragonFlash and SakuraDance are the three before them.
        for (String name : new String[] {"Stomp", "DragonFlash", "SakuraDance", "ShortDualFusion", "ShortswordCrimsonMoonFusion"}) {
            this.scheduler.recordSuccess(name);
        }
        // With random 0 the first catalog entry that qualifies wins.
        assertEquals("EternalNightCrimsonMoonFusion", this.scheduler.selectNext(1.0D).name());
        // Excluding every other profile leaves only Stomp, the oldest of the damped three; its
        // base weight of 4 times the soft factor gives its effective weight.
        BossSkillScheduler.SkillCandidate stomp = this.scheduler.selectNext(1.0D, allBut("Stomp"));
        assertEquals(BossSkillScheduler.RECENT_SOFT_FACTOR, stomp.recentFactor());
        assertEquals(4 * BossSkillScheduler.RECENT_SOFT_FACTOR, stomp.effectiveWeight(), 1e-9D);
    }

    @Test
    void theMostStarvedSkillOverridesWeights() {
        // 3600 ticks with a target at distance 1 are enough for the starvation rule to pick
        // MortalBladeThreeForms over the weights.
        this.scheduler.advanceTicks(3600L, true, 1.0D);
        BossSkillScheduler.SkillCandidate chosen = this.scheduler.selectNext(1.0D);
        assertEquals("MortalBladeThreeForms", chosen.name());
        assertTrue(chosen.starvationPriority());
    }

    @Test
    void failureBlocksFor40TicksAndKeepsAge() {
        // Age builds for 100 ticks with a target; the 39 ticks without one, after the failure,
        // keep the block and, as the last assert shows, leave the age at 100.
        this.scheduler.advanceTicks(100L, true, 1.0D);
        this.scheduler.recordFailure("ShortDualFusion");
        this.scheduler.advanceTicks(39L, false, 1.0D);
        assertTrue(this.scheduler.isBlocked("ShortDualFusion"));
        // While ShortDualFusion is blocked, the pick falls to ShortswordCrimsonMoonFusion.
        assertEquals("ShortswordCrimsonMoonFusion", this.scheduler.selectNext(1.0D).name());
        // The 40th tick since the failure, run here through tick, ends the block.
        this.scheduler.tick(false, 1.0D);
        assertFalse(this.scheduler.isBlocked("ShortDualFusion"));
        assertEquals(100L, this.scheduler.activeAge("ShortDualFusion"));
    }

    private static Set<String> allBut(String kept) {
        Set<String> excluded = new HashSet<>();
        // The exclusion set is built from the full catalog, so selectNext can return only the kept
        // profile.
        for (BossSkillScheduler.SkillProfile profile : BossSkillScheduler.profileCatalog()) {
            excluded.add(profile.name());
        }
        excluded.remove(kept);
        return excluded;
    }
}
