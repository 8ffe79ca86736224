/*
 * Holds a fixed set of three animation root names for which blocksRangeReengage returns true; null
 * and any other name return false.
 */
package com.example.examplemod.entity;

import java.util.Set;

final class BossNativeMotionPolicy {

    private static final Set<String> RANGE_REENGAGE_BLOCKED_ROOTS = Set.of(
            "TormentBerserkDash",
            "OrbitAirDashCombo",
            "BlackstarCompleteCombo");

    private BossNativeMotionPolicy() {
    }

    static boolean blocksRangeReengage(String animationRoot) {
        return animationRoot != null && RANGE_REENGAGE_BLOCKED_ROOTS.contains(animationRoot);
    }
}
