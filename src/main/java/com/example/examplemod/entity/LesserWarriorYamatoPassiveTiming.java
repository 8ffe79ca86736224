/*
 * Publishes a 130-tick sword-out duration and reuses the policy's 400-tick cooldown, so the
 * interval and the cooldown always match.
 */
package com.example.examplemod.entity;

public final class LesserWarriorYamatoPassiveTiming {
    public static final int SUMMONED_SWORD_OUT_DURATION_TICKS = 130;
    public static final int SUMMONED_SWORD_OUT_INTERVAL_TICKS =
            LesserWarriorYamatoPassivePolicy.SUMMONED_SWORD_OUT_COOLDOWN_TICKS;

    private LesserWarriorYamatoPassiveTiming() {
    }
}
