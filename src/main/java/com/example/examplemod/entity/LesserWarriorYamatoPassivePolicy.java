/*
 * Keeps two countdowns that decide when the passive sword-out and heavy-rain summons may trigger.
 * The caller runs tick once per tick, checks the matching should method, and then records the
 * outcome, which restarts that countdown. Sword-out starts at zero, so it is ready at once, while
 * heavy rain waits 100 ticks first.
 */
package com.example.examplemod.entity;

import java.util.Objects;
import java.util.function.IntUnaryOperator;

final class LesserWarriorYamatoPassivePolicy {
    static final int SUMMONED_SWORD_OUT_COOLDOWN_TICKS = 400;
    // 抜刀が中断・失敗した場合の再試行間隔。
    static final int SUMMONED_SWORD_OUT_RETRY_TICKS = 20;

    static final int HEAVY_RAIN_INITIAL_DELAY_TICKS = 100;
    static final int HEAVY_RAIN_MIN_COOLDOWN_TICKS = 200;
    static final int HEAVY_RAIN_MAX_COOLDOWN_TICKS = 280;
    /**
     * The distance limit is inclusive, and NaN or infinite distances are rejected.
     */
    static final double HEAVY_RAIN_MAX_DISTANCE = 16.0D;

    /**
     * Called with an exclusive upper bound; the result is clamped, so values out of range are
     * tolerated.
     */
    private final IntUnaryOperator nextInt;
    private int summonedSwordOutCooldown;
    private int heavyRainCooldown = HEAVY_RAIN_INITIAL_DELAY_TICKS;

    LesserWarriorYamatoPassivePolicy(IntUnaryOperator nextInt) {
        this.nextInt = Objects.requireNonNull(nextInt, "nextInt");
    }

    /**
     * Both counters stop at zero and never go negative.
     */
    void tick() {
        if (this.summonedSwordOutCooldown > 0) {
            this.summonedSwordOutCooldown--;
        }
        if (this.heavyRainCooldown > 0) {
            this.heavyRainCooldown--;
        }
    }

    boolean shouldSummonSwordOut(boolean combatAllowed, boolean targetPresent, boolean summonAlive) {
        // Sword-out is only allowed while no summon is alive, so its countdown gates re-summoning
        // after the summon dies.
        return combatAllowed && targetPresent && !summonAlive && this.summonedSwordOutCooldown <= 0;
    }

    boolean shouldSummonHeavyRain(
            boolean combatAllowed,
            boolean targetPresent,
            double distance,
            boolean directVisibility,
            boolean weatherBlocked) {
        return combatAllowed
                && targetPresent
                && Double.isFinite(distance)
                && distance <= HEAVY_RAIN_MAX_DISTANCE
                && directVisibility
                && !weatherBlocked
                && this.heavyRainCooldown <= 0;
    }

    void recordSummonedSwordOut() {
        this.summonedSwordOutCooldown = SUMMONED_SWORD_OUT_COOLDOWN_TICKS;
    }

    /**
     * 抜刀が中断・失敗した場合の短い再試行予約。
     * cooldown を {@link #SUMMONED_SWORD_OUT_RETRY_TICKS} に設定する。
     */
    void recordSummonedSwordOutFailure() {
        this.summonedSwordOutCooldown = SUMMONED_SWORD_OUT_RETRY_TICKS;
    }

    void recordHeavyRain() {
        // nextInt(81) is expected to return 0 to 80, which gives a cooldown of 200 to 280. A
        // return of 100 clamps to 280 and a return of -5 clamps to 200.
        this.heavyRainCooldown = HEAVY_RAIN_MIN_COOLDOWN_TICKS
                + Math.max(0, Math.min(HEAVY_RAIN_MAX_COOLDOWN_TICKS - HEAVY_RAIN_MIN_COOLDOWN_TICKS,
                this.nextInt.applyAsInt(HEAVY_RAIN_MAX_COOLDOWN_TICKS - HEAVY_RAIN_MIN_COOLDOWN_TICKS + 1)));
    }

    int summonedSwordOutCooldownRemaining() {
        return this.summonedSwordOutCooldown;
    }

    int heavyRainCooldownRemaining() {
        return this.heavyRainCooldown;
    }
}
