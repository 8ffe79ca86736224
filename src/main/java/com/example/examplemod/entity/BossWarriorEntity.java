/*
 * A server-ticked boss monster that awakens once, schedules melee skills, and scales its healing
 * and a damage limit from its health. Each tick it counts down or triggers awakening, expires the
 * current skill root, reacquires a target, and feeds the scheduler the target distance. When no
 * skill profile covers that distance it calls m_6021_ with the target's coordinates, unless
 * BossNativeMotionPolicy blocks that for the current root. Otherwise, with no root running, it
 * tries the scheduler's candidates in order until one m_7327_ call succeeds. currentRoot and
 * currentRootTicks are package-visible, and tests set them directly.
 */
package com.example.examplemod.entity;

import com.example.examplemod.config.ServerConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

/**
 * Luoying, the boss. Awakens once, the first time its health falls to half; picks its skills with
 * BossSkillScheduler and dashes to a target beyond every skill's range.
 */
public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Counted down one per server tick after awakening; getAwakeningArmorTimer reads 0 both before
     * awakening and after the timer runs out.
     */
    private static final int AWAKENING_ARMOR_TICKS = 600;
    /**
     * While a root has ticks left no new skill is attempted, so at most one skill starts per 20
     * ticks; BossWarriorEntityTest sees 20 starts in 400 ticks.
     */
    private static final int SKILL_ANIMATION_TICKS = 20;
    private static final float DUE_HURT_LIMIT_PERCENT = 0.01F;

    /**
     * The scheduler draws from the entity's own random source, and the field is package-private so
     * tests can read its history.
     */
    final BossSkillScheduler skillScheduler = new BossSkillScheduler(this.f_19796_::m_188500_);
    /**
     * Set once and never cleared here, so awakening cannot happen again even if the boss heals
     * back above half.
     */
    private boolean awakened;
    private int awakeningArmorTimer;
    /**
     * Null when no skill is playing; BossNativeMotionPolicy reads it to decide whether the
     * out-of-range move is allowed.
     */
    String currentRoot;
    int currentRootTicks;

    public BossWarriorEntity(EntityType<? extends BossWarriorEntity> type, Level level) {
        super(type, level);
        // The client has no server config, so only the server applies maxHealth.
        if (!level.f_46443_) {
            // Health is reset to the new maximum right after, so with a configured 500 both max
            // and current health read 500.
            this.m_21051_(Attributes.f_22276_).m_22100_(ServerConfig.LUOYING_MAX_HEALTH.get());
            this.m_21153_(this.m_21233_());
        }
    }

    /**
     * Base values only: on the server the constructor replaces the 100000 max health, while the 10
     * attack is what a plain strike starts from (5 at a damage multiplier of 0.5).
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100000.0D)
                .m_22268_(Attributes.f_22281_, 10.0D);
    }

    public int getAwakeningArmorTimer() {
        return this.awakeningArmorTimer;
    }

    /** 1% of max health: the default 100000 gives the 1000 that DuE falls back to. */
    public float getDueHurtLimitForSource(DamageSource source) {
        // The source is ignored; the limit follows current max health alone, so a max health of
        // 500 gives 5.
        return this.m_21233_() * DUE_HURT_LIMIT_PERCENT;
    }

    @Override
    public void m_5634_(float amount) {
        // The multiplier is applied before the base heal, so healing 10 at 0.5 adds 5 (400 to 405
        // in the entity test).
        super.m_5634_(amount * ServerConfig.LUOYING_HEALING_MULTIPLIER.get().floatValue());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Every rule below runs only on the server; the client returns right after the base tick.
        if (this.m_9236_().f_46443_) return;

        // The timer branch comes first, so awakening can only trigger on a tick when the timer is
        // already 0.
        if (this.awakeningArmorTimer > 0) {
            this.awakeningArmorTimer--;
        } else if (!this.awakened && this.m_21223_() <= this.m_21233_() / 2) {
            this.awakened = true;
            this.awakeningArmorTimer = AWAKENING_ARMOR_TICKS;
        }
        // Pre-decrement: a root set to 3 is cleared on the third tick after it was set, and a
        // count of 0 stays 0.
        if (this.currentRootTicks > 0 && --this.currentRootTicks == 0) {
            this.currentRoot = null;
        }

        LivingEntity target = this.m_5448_();
        // A missing or dead target is replaced by the result of m_45930_, which may be null, and
        // that result is stored as the new target.
        if (target == null || !target.m_6084_()) {
            target = this.m_9236_().m_45930_(this, -1.0D);
            this.m_6710_(target);
        }
        boolean targetValid = target != null && target.m_6084_();
        // The scheduler ticks every server tick, with or without a target, so its clocks keep
        // moving; NaN stands for no distance.
        double distance = targetValid ? this.m_20270_(target) : Double.NaN;
        this.skillScheduler.tick(targetValid, distance);
        if (!targetValid) return;

        // Out of range of every profile, the move replaces skill use for this tick; it returns
        // even when the move is blocked, so no skill is tried.
        if (BossSkillScheduler.profiles().stream().noneMatch(profile -> profile.isInDistance(distance))) {
            if (!BossNativeMotionPolicy.blocksRangeReengage(this.currentRoot)) {
                this.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            }
            return;
        }
        // A running root holds off new attempts until its ticks run out.
        if (this.currentRoot != null) return;
        // A failed m_7327_ records a failure for that candidate, which the scheduler test shows
        // blocks it for 40 ticks, and moves on to the next; the first success is recorded, starts
        // a 20-tick root and ends the tick.
        for (BossSkillScheduler.SkillCandidate candidate : this.skillScheduler.selectAttemptCandidates(distance)) {
            if (this.m_7327_(target)) {
                this.skillScheduler.recordSuccess(candidate);
                this.currentRoot = candidate.name();
                this.currentRootTicks = SKILL_ANIMATION_TICKS;
                LOGGER.info("{} uses {} on {}", this, candidate.name(), target);
                return;
            }
            this.skillScheduler.recordFailure(candidate);
        }
    }
}
