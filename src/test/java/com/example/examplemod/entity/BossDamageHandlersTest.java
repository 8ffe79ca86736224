/*
 * Exercises the damage handlers around the boss through real hurt calls and posted Forge events.
 * It covers capping and halving of hits on the boss, the DuE limit and settlement, execution
 * damage, the restoring of reduced awakening hits, the multiplier on boss damage, and the bonus
 * against large non-player targets. Each test starts with the boss at x 0, plain player alex at
 * 100 and a DuE-tagged player at 200, both with 1000 max health. taken measures the real health
 * drop after m_6469_, while finalAmount only posts a LivingDamageEvent and reads what its
 * listeners left.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ServerTest;
import com.example.examplemod.config.ServerConfig;
import com.example.examplemod.skill.DuESkill;
import com.example.examplemod.skill.DueEventHandler;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BossDamageHandlersTest extends ServerTest {
    private BossWarriorEntity boss;
    private Player alex;
    /**
     * Given DuESkill.TAG in spawnFighters, so findDuePlayer resolves this player.
     */
    private Player due;

    @BeforeEach
    void spawnFighters() {
        this.boss = spawn(ExampleMod.BOSS_WARRIOR.get(), 0.0D);
        this.alex = withMaxHealth(spawn(EntityType.PLAYER, 100.0D), 1000.0D);
        this.due = withMaxHealth(spawn(EntityType.PLAYER, 200.0D), 1000.0D);
        this.due.m_20049_(DuESkill.TAG);
    }

    @AfterEach
    void stopCutting() {
        // Nothing here unregisters LaterListener from the global bus, so its factor goes back to 1
        // to keep it neutral in later tests.
        LaterListener.factor = 1.0F;
    }

    private static float taken(LivingEntity target, DamageSource source, float amount) {
        float before = target.m_21223_();
        target.m_6469_(source, amount);
        // A real health difference, so it reflects every handler that raised, lowered or zeroed
        // the amount.
        return before - target.m_21223_();
    }

    private float finalAmount(LivingEntity target, DamageSource source, float amount) {
        // No health changes here, which isolates what LivingDamageEvent listeners set as the final
        // amount.
        return MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(target, source, amount)).getAmount();
    }

    private void awaken() {
        // Half of max health meets the boss's <= check, so one tick sets awakened and starts the
        // 600-tick timer.
        this.boss.m_21153_(this.boss.m_21233_() / 2);
        tick(1);
    }

    @Test
    void bossTakesHalvedAndCappedHitsAndDuePlayersAreSettled() {
        // With the default config alex's 40 becomes 3 taken, while the DuE player's 5000 is not
        // held to 3 but to 1000, 1% of the default 100000 max health, and that 1000 is added to
        // the DuE total.
        assertEquals(3.0F, taken(this.boss, new DamageSource("player_attack", this.alex, this.alex), 40.0F), 1e-3F);
        assertEquals(1000.0F, taken(this.boss, new DamageSource("player_attack", this.due, this.due), 5000.0F), 1e-3F);
        assertEquals(1000.0F, DueEventHandler.getDueOffensiveDamage(this.due), 1e-3F);

        // With the cap raised to 30 the same 40 gives 20, so the hit is halved before the cap
        // applies.
        ServerConfig.LUOYING_MAX_DAMAGE_TAKEN_PER_TICK.set(30.0D);
        awaken();
        assertEquals(20.0F, taken(this.boss, new DamageSource("player_attack", this.alex, this.alex), 40.0F), 1e-3F);
        // Stopping the server fires the stop event that empties the DuE totals.
        this.server.stop();
        assertEquals(0.0F, DueEventHandler.getDueOffensiveDamage(this.due));
    }

    @Test
    void dueLimitFollowsThePlayerBehindTheSourceAndFallsBackTo1000() {
        Monster zombie = spawn(EntityType.ZOMBIE, 5.0D);
        // The DuE player is found either as one of the source's two entities or as the owner of a
        // Pet, and both give the 1000 limit; alex's Pet gives the non-DuE result of 3.
        assertEquals(1000.0F, finalAmount(this.boss, new DamageSource("arrow", this.due, zombie), 5000.0F), 1e-3F);
        assertEquals(1000.0F, finalAmount(this.boss, new DamageSource("mob_attack", zombie, new Pet(this.level, this.due)), 5000.0F), 1e-3F);
        assertEquals(3.0F, finalAmount(this.boss, new DamageSource("mob_attack", zombie, new Pet(this.level, this.alex)), 5000.0F), 1e-3F);

        // At max health 0 the 1% limit would be 0, so the 1000 shows the fallback.
        withMaxHealth(this.boss, 0.0D);
        assertEquals(1000.0F, finalAmount(this.boss, new DamageSource("player_attack", this.due, this.due), 5000.0F), 1e-3F);
    }

    @Test
    void bossExecutionGivesHalfTheTargetsMaxHealthScaledOnlyWhenFinished() {
        // At multiplier 2, a finished execution on alex takes half of his 1000 max health, 500,
        // doubled to 1000 whatever amount is passed; an unfinished one takes nothing.
        ServerConfig.LUOYING_DAMAGE_MULTIPLIER.set(2.0D);
        assertEquals(1000.0F, taken(this.alex, new DamageSource("combat_evolution:execution_finished", this.boss, this.boss), 5.0F), 1e-3F);
        assertEquals(0.0F, taken(this.alex, new DamageSource("combat_evolution:execution", this.boss, this.boss), 5.0F));
    }

    @Test
    void awakeningHitsCutBelow80PercentAreRestoredExceptForDuePlayers() {
        MinecraftForge.EVENT_BUS.register(LaterListener.class);
        awaken();
        // A 50% cut leaves 5 of the original 10, below 80%, so alex's hit is restored to 10 while
        // the DuE player keeps the cut 5.
        LaterListener.factor = 0.5F;
        assertEquals(10.0F, taken(this.alex, this.boss.m_269291_().m_269333_(this.boss), 10.0F), 1e-3F);
        assertEquals(5.0F, taken(this.due, this.boss.m_269291_().m_269333_(this.boss), 10.0F), 1e-3F);
        // A 90% cut leaves 9, above the 80% line, so alex takes the reduced 9.
        LaterListener.factor = 0.9F;
        assertEquals(9.0F, taken(this.alex, this.boss.m_269291_().m_269333_(this.boss), 10.0F), 1e-3F);
    }

    @Test
    void awakeningRecordsAreDroppedAfter100TicksAndClearedAtStop() throws Exception {
        // Reflection reads the handler's private record map, so its size can be checked between
        // ticks.
        Field field = BossDamageCapHandler.class.getDeclaredField("awakeningOriginalDamageTick");
        field.setAccessible(true);
        Map<?, ?> records = (Map<?, ?>) field.get(null);
        awaken();
        // A hit that no LivingDamageEvent follows leaves its record behind; the boss strikes alex, not due.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this.due, this.boss.m_269291_().m_269333_(this.boss), 10.0F));
        // The record is still there after 99 ticks, and gone once 199 ticks have passed.
        tick(99);
        assertEquals(1, records.size());
        tick(100);
        assertEquals(0, records.size());

        // A fresh record followed by a stop shows that the stop event clears this map too.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this.alex, this.boss.m_269291_().m_269333_(this.boss), 10.0F));
        this.server.stop();
        assertEquals(0, records.size());
    }

    @Test
    void bossDamageIsScaledByTheMultiplier() {
        // At 0.5 the boss's 10 attack becomes 5, so a direct strike leaves alex at 995; at 0 the
        // hit deals nothing.
        ServerConfig.LUOYING_DAMAGE_MULTIPLIER.set(0.5D);
        this.boss.m_7327_(this.alex);
        assertEquals(995.0F, this.alex.m_21223_(), 1e-3F);
        ServerConfig.LUOYING_DAMAGE_MULTIPLIER.set(0.0D);
        assertEquals(0.0F, taken(this.alex, this.boss.m_269291_().m_269333_(this.boss), 10.0F));
    }

    @Test
    void bossHitsOnLargeNonPlayerTargetsGainPercentBonus() {
        // Against a zombie with 100000 max health, the melee strike's 10 gains a 3000 bonus, and
        // each of the four listed source names gains 5000; a player with the same max health gets
        // no bonus and takes just 10.
        Monster giant = withMaxHealth(spawn(EntityType.ZOMBIE, 10.0D), 100000.0D);
        this.boss.m_7327_(giant);
        assertEquals(3010.0F, 100000.0F - giant.m_21223_(), 1e-3F);
        for (String magic : new String[] {"magic", "on_fire", "lightning_bolt", "explosion"}) {
            assertEquals(5010.0F, taken(giant, new DamageSource(magic, this.boss, this.boss), 10.0F), 1e-3F, magic);
        }
        withMaxHealth(this.alex, 100000.0D);
        assertEquals(10.0F, taken(this.alex, this.boss.m_269291_().m_269333_(this.boss), 10.0F), 1e-3F);
    }

    @Test
    void bonusIsClampedAndNeedsMoreThan500MaxHealth() {
        // calculateBonusDamage gives 50 for 1000 max health and is held to 50000 for 2000000 with
        // the flag set; calculateAdjustedDamage leaves 10 unchanged at exactly 500, so the bonus
        // needs more than 500.
        assertEquals(50.0F, BossOffensiveHandler.calculateBonusDamage(1000.0F, false));
        assertEquals(50000.0F, BossOffensiveHandler.calculateBonusDamage(2000000.0F, true));
        assertEquals(10.0F, BossOffensiveHandler.calculateAdjustedDamage(10.0F, 500.0F, false));
    }

    /** A listener after the boss's capture that cuts what players take. */
    public static final class LaterListener {
        /**
         * Static so the static listener can read it; tests set it directly, and stopCutting resets
         * it.
         */
        static float factor = 1.0F;

        @SubscribeEvent
        public static void onHurt(LivingHurtEvent event) {
            // Scales whatever amount earlier listeners left, so a factor of 1 changes nothing.
            event.setAmount(event.getAmount() * factor);
        }
    }

    /**
     * A zombie-typed monster that reports a fixed owner, so findDuePlayer's owner branch can be
     * reached through it.
     */
    private static final class Pet extends Monster implements OwnableEntity {
        private final Player owner;

        Pet(Level level, Player owner) {
            super(EntityType.ZOMBIE, level);
            this.owner = owner;
        }

        @Override
        public LivingEntity m_269323_() {
            return this.owner;
        }
    }
}
