/*
 * Picks which boss skill to try next from a fixed catalog of twenty skills by weighted random
 * choice. Each skill keeps its own state: its active age, a failure cooldown deadline and a count
 * of consecutive failures. The skills also share a history of the last five successes. The caller
 * moves time forward with tick or advanceTicks, asks selectAttemptCandidates for up to three
 * distinct skills at the current distance, then reports each attempt through recordSuccess or
 * recordFailure. Selection only reads state; success resets a skill's age and appends it to the
 * history, and failure blocks the skill for a short cooldown. A skill whose active age reaches its
 * starvation threshold takes precedence over weighted choice.
 */
package com.example.examplemod.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class BossSkillScheduler {
    /**
     * Skills at positions 0 and 1 of this history, counted from the newest, cannot be chosen;
     * positions 2 to 4 have their weight multiplied by RECENT_SOFT_FACTOR.
     */
    static final int RECENT_HISTORY_LIMIT = 5;
    static final int MAX_ATTEMPTS_PER_ROUND = 3;
    /**
     * A failed skill is blocked while currentTick is below the failure tick plus this value, so a
     * failure at tick 100 frees the skill at tick 140.
     */
    static final int DEFAULT_FAILURE_COOLDOWN_TICKS = 40;
    static final double RECENT_SOFT_FACTOR = 0.35D;

    /**
     * Defaults used by defaultProfile: the age multiplier starts rising after 600 active ticks,
     * gains 1.0 per 400 further ticks, is capped at 4.0, and starvation begins at 3600 ticks.
     */
    private static final int DEFAULT_SOFT_AGE_TICKS = 600;
    private static final int DEFAULT_AGE_RAMP_TICKS = 400;
    private static final double DEFAULT_MAX_AGE_MULTIPLIER = 4.0D;
    private static final int DEFAULT_STARVATION_TICKS = 3600;

    /**
     * The catalog order is also the order weightedPick walks candidates in, so reordering entries
     * changes which skill a given random value selects.
     */
    private static final List<SkillProfile> PROFILE_CATALOG;
    /**
     * requireProfile checks names against this map, so every public lookup rejects names outside
     * the catalog.
     */
    private static final Map<String, SkillProfile> PROFILES_BY_NAME;

    private final RandomSource random;
    /**
     * Holds one state per catalog name, filled in the constructor, so a get with a validated name
     * never returns null.
     */
    private final Map<String, SkillState> states = new HashMap<>();
    /**
     * Holds the oldest entry first and the newest last; the same skill may appear more than once.
     */
    private final ArrayDeque<String> recentHistory = new ArrayDeque<>(RECENT_HISTORY_LIMIT);
    /**
     * This clock moves forward even when there is no valid target, which lets failure cooldowns
     * expire while ages stand still.
     */
    private long currentTick;

    static {
        List<SkillProfile> catalog = new ArrayList<>(20);
        catalog.add(defaultProfile("ShortDualFusion", 5));
        catalog.add(defaultProfile("ShortswordCrimsonMoonFusion", 5));
        catalog.add(defaultProfile("EternalNightCrimsonMoonFusion", 5));
        catalog.add(defaultProfile("YamatoSixthLongCombo", 4));
        catalog.add(defaultProfile("DancingEdge", 4));
        catalog.add(defaultProfile("AntitheusBlackhole", 3));
        // Aged profiles override the defaults; here the weight is 1, the soft age 1200, the ramp
        // 400 ticks, the cap 8.0 and starvation 3600.
        catalog.add(agedProfile("Execution", 1, 1200, 400, 8.0D, 3600));
        catalog.add(agedProfile("JudgementCutEnd", 1, 1200, 400, 8.0D, 3600));
        catalog.add(defaultProfile("Stomp", 4));
        catalog.add(defaultProfile("ScarletEndThrough", 3));
        catalog.add(defaultProfile("DragonFlash", 3));
        catalog.add(defaultProfile("SakuraDance", 3));
        catalog.add(defaultProfile("MeenCharge1", 3));
        catalog.add(agedProfile("SoulMurasamaHarvestPhantom", 2, 1000, 500, 6.0D, 3000));
        catalog.add(agedProfile("MeenFireStorm", 1, 1200, 400, 8.0D, 3600));
        catalog.add(agedProfile("TormentBerserkDash", 2, 1000, 500, 6.0D, 3000));
        catalog.add(agedProfile("OrbitAirDashCombo", 2, 1000, 500, 6.0D, 3000));
        catalog.add(agedProfile("BlackstarCompleteCombo", 2, 1000, 500, 6.0D, 3000));
        catalog.add(agedProfile("MoonlessCompleteCombo", 2, 1000, 500, 6.0D, 3000));
        catalog.add(agedProfile("MortalBladeThreeForms", 1, 900, 300, 12.0D, 2400));
        PROFILE_CATALOG = Collections.unmodifiableList(catalog);

        // The LinkedHashMap keeps catalog order; if two names were duplicated, the later profile
        // would win here and in states.
        Map<String, SkillProfile> map = new LinkedHashMap<>();
        for (SkillProfile profile : PROFILE_CATALOG) {
            map.put(profile.name(), profile);
        }
        PROFILES_BY_NAME = Collections.unmodifiableMap(map);
    }

    BossSkillScheduler() {
        // Math.random returns values in [0, 1), which matches what normalizedRandom expects.
        this(Math::random);
    }

    BossSkillScheduler(RandomSource random) {
        this.random = Objects.requireNonNull(random, "random");
        for (SkillProfile profile : PROFILE_CATALOG) {
            this.states.put(profile.name(), new SkillState());
        }
    }

    static List<SkillProfile> profileCatalog() {
        return PROFILE_CATALOG;
    }

    static List<SkillProfile> profiles() {
        return PROFILE_CATALOG;
    }

    void tick(boolean targetValid, double distance) {
        advanceTicks(1L, targetValid, distance);
    }

    /**
     * 実時間 delta を累積する。
     *
     * 対象が有効で layer 距離に入っている場合だけ active age を進める。
     * 距離外・invalid target では current tick が進むため cooldown は満了し得るが、
     * 味変 age は止まる。
     */
    void advanceTicks(long deltaTicks, boolean targetValid, double distance) {
        // A zero or negative delta is ignored, so neither the clock nor any age ever moves
        // backward.
        if (deltaTicks <= 0L) {
            return;
        }
        // Every profile covers distance [0, 4), so a distance of 4.0 or more, or NaN, freezes
        // every age for this delta.
        if (targetValid && Double.isFinite(distance)) {
            for (SkillProfile profile : PROFILE_CATALOG) {
                if (profile.isInDistance(distance)) {
                    SkillState state = this.states.get(profile.name());
                    // The addition saturates at Long.MAX_VALUE instead of wrapping to a negative
                    // age.
                    state.activeAgeTicks = saturatingAdd(state.activeAgeTicks, deltaTicks);
                }
            }
        }
        this.currentTick = saturatingAdd(this.currentTick, deltaTicks);
    }

    /**
     * Candidates are filtered by distance, the excluded set, failure cooldown and the last two
     * history entries, then scored. A null excluded set counts as empty, and an empty candidate
     * list returns null.
     */
    SkillCandidate selectNext(double distance, Set<String> excluded) {
        Set<String> safeExcluded = excluded == null ? Collections.emptySet() : excluded;
        List<CandidateScore> candidates = new ArrayList<>(PROFILE_CATALOG.size());
        for (SkillProfile profile : PROFILE_CATALOG) {
            // isInDistance rejects non-finite distances, so a NaN distance always yields null.
            if (!profile.isInDistance(distance)) {
                continue;
            }
            if (safeExcluded.contains(profile.name())) {
                continue;
            }
            SkillState state = this.states.get(profile.name());
            if (state.isBlocked(this.currentTick)) {
                continue;
            }
            int historyIndex = historyPositionFromNewest(profile.name());
            if (historyIndex == 0 || historyIndex == 1) {
                // 直前 2 件に含まれる技は選ばない。
                continue;
            }

            // For a default profile at age 1000, the excess over 600 is 400, so the multiplier is
            // 1 + 400/400 = 2.0. At weight 5 and third newest in the history, the effective weight
            // is 5 × 2.0 × 0.35 = 3.5.
            double ageMultiplier = profile.ageMultiplier(state.activeAgeTicks);
            // 3〜5 件前はハード予約ではなくソフト減衰のみ（同一ラウンド内では除外済み）。
            double recentFactor = (historyIndex >= 2 && historyIndex <= 4) ? RECENT_SOFT_FACTOR : 1.0D;
            double effectiveWeight = profile.baseWeight() * ageMultiplier * recentFactor;
            candidates.add(new CandidateScore(profile, state.activeAgeTicks, ageMultiplier, recentFactor, effectiveWeight));
        }

        if (candidates.isEmpty()) {
            return null;
        }

        // Only starving candidates that share the highest ratio are kept. For example, a default
        // skill at age 3960 (ratio 1.1) beats a 3600-tick skill at age 3600 (ratio 1.0), and equal
        // ratios are kept together.
        List<CandidateScore> starving = new ArrayList<>();
        // Ratios are never negative, because ages start at zero and only grow, so the first
        // starving candidate always replaces this -1.
        double bestRatio = -1.0D;
        for (CandidateScore candidate : candidates) {
            if (!candidate.profile.isStarving(candidate.activeAgeTicks)) {
                continue;
            }
            double ratio = candidate.profile.starvationRatio(candidate.activeAgeTicks);
            if (ratio > bestRatio) {
                bestRatio = ratio;
                starving.clear();
                starving.add(candidate);
            } else if (Double.compare(ratio, bestRatio) == 0) {
                starving.add(candidate);
            }
        }

        // Skills that are blocked or among the last two successes were filtered out above, so
        // starvation cannot force them through.
        if (!starving.isEmpty()) {
            CandidateScore chosen = weightedPick(starving);
            return chosen.toCandidate(true, bestRatio);
        }

        CandidateScore chosen = weightedPick(candidates);
        // A skill that is not starving reports its own ratio, which is below 1.0 for positive
        // thresholds.
        return chosen.toCandidate(false, chosen.profile.starvationRatio(chosen.activeAgeTicks));
    }

    SkillCandidate selectNext(double distance) {
        return selectNext(distance, Collections.emptySet());
    }

    /**
     * 同一ラウンド内で順に試す候補を選ぶ。
     *
     * 戻り値は長さ 0〜{@link #MAX_ATTEMPTS_PER_ROUND} の unmodifiable list。index0 が第一候補、
     * index1 / index2 が fallback。呼び出し側は必ず size を確認し、
     * add(...) 系の破壊的操作を行わない。
     */
    List<SkillCandidate> selectAttemptCandidates(double distance) {
        // Each pick is added to excluded, so the returned skills are distinct, and the loop ends
        // early once no candidate is left. No state changes between picks, so all three are scored
        // against the same ages and history.
        List<SkillCandidate> attempts = new ArrayList<>(MAX_ATTEMPTS_PER_ROUND);
        Set<String> excluded = new HashSet<>();
        for (int i = 0; i < MAX_ATTEMPTS_PER_ROUND; i++) {
            SkillCandidate candidate = selectNext(distance, excluded);
            if (candidate == null) {
                break;
            }
            attempts.add(candidate);
            excluded.add(candidate.name());
        }
        return Collections.unmodifiableList(attempts);
    }

    /**
     * Clears the failure cooldown, the failure count and the active age, then appends the skill to
     * the history. An unknown or null name throws IllegalArgumentException through requireProfile.
     */
    void recordSuccess(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        SkillState state = this.states.get(profile.name());
        state.failureBlockedUntilTick = Long.MIN_VALUE;
        state.consecutiveFailures = 0;
        state.activeAgeTicks = 0L;
        this.recentHistory.addLast(profile.name());
        // Trimming from the front drops the oldest success once a sixth one arrives.
        while (this.recentHistory.size() > RECENT_HISTORY_LIMIT) {
            this.recentHistory.removeFirst();
        }
    }

    void recordSuccess(SkillCandidate candidate) {
        Objects.requireNonNull(candidate, "candidate");
        recordSuccess(candidate.name());
    }

    void recordFailure(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        SkillState state = this.states.get(profile.name());
        // A failure does not reset the active age, so a skill that keeps failing keeps its growing
        // weight once the cooldown ends.
        state.failureBlockedUntilTick = saturatingAdd(this.currentTick, DEFAULT_FAILURE_COOLDOWN_TICKS);
        state.consecutiveFailures = Math.min(Integer.MAX_VALUE, state.consecutiveFailures + 1);
    }

    void recordFailure(SkillCandidate candidate) {
        Objects.requireNonNull(candidate, "candidate");
        recordFailure(candidate.name());
    }

    boolean isBlocked(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        return this.states.get(profile.name()).isBlocked(this.currentTick);
    }

    int failureCooldownRemaining(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        long until = this.states.get(profile.name()).failureBlockedUntilTick;
        // Long.MIN_VALUE marks a skill that was never blocked or was cleared by a success; an
        // expired deadline also reports 0.
        if (until == Long.MIN_VALUE || until <= this.currentTick) {
            return 0;
        }
        long remaining = until - this.currentTick;
        // The remaining ticks are clamped to int; for example, a deadline at 140 seen at tick 110
        // gives 30.
        return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remaining;
    }

    int consecutiveFailures(String skillName) {
        return this.states.get(requireProfile(skillName).name()).consecutiveFailures;
    }

    long activeAge(String skillName) {
        return this.states.get(requireProfile(skillName).name()).activeAgeTicks;
    }

    List<String> recentHistory() {
        // Returns a copy with the oldest entry first, so later successes do not show up in it.
        return Collections.unmodifiableList(new ArrayList<>(this.recentHistory));
    }

    private SkillProfile requireProfile(String skillName) {
        // A null name also finds no profile here, so it throws IllegalArgumentException rather
        // than NullPointerException.
        SkillProfile profile = PROFILES_BY_NAME.get(skillName);
        if (profile == null) {
            throw new IllegalArgumentException("Unknown Falling Blossom skill: " + skillName);
        }
        return profile;
    }

    /**
     * 直近履歴に含まれる場合の「最新から数えた 0-origin index」。含まれなければ -1。
     *
     * 直前 2 件 (index 0, 1) は選択不可。
     * index 2 (3 件前) / 3 (4 件前) / 4 (5 件前) はソフト減衰対象。
     */
    private int historyPositionFromNewest(String skillName) {
        int index = 0;
        // Walking from the newest entry returns the position of the most recent occurrence when a
        // skill appears more than once.
        for (Iterator<String> it = this.recentHistory.descendingIterator(); it.hasNext(); ) {
            String entry = it.next();
            if (skillName.equals(entry)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Only positive, finite weights count toward the total and the walk. For weights 5, 4 and 1
     * (total 10), a random value of 0.55 gives pick 5.5; subtracting 5 leaves 0.5 and subtracting
     * 4 leaves -3.5, so the second candidate is chosen.
     */
    private CandidateScore weightedPick(List<CandidateScore> scores) {
        double total = 0.0D;
        for (CandidateScore score : scores) {
            if (score.effectiveWeight > 0.0D && Double.isFinite(score.effectiveWeight)) {
                total += score.effectiveWeight;
            }
        }
        // 有効な重みが無い場合は等確率で選ぶ。
        if (total <= 0.0D || !Double.isFinite(total)) {
            // The index is clamped because floor(random × size) could otherwise reach size.
            int idx = (int) Math.floor(normalizedRandom() * scores.size());
            return scores.get(Math.max(0, Math.min(scores.size() - 1, idx)));
        }
        double pick = normalizedRandom() * total;
        // last ends up as the last candidate with positive weight, which covers floating-point
        // rounding that never takes pick below zero.
        CandidateScore last = scores.get(scores.size() - 1);
        for (CandidateScore score : scores) {
            if (score.effectiveWeight <= 0.0D || !Double.isFinite(score.effectiveWeight)) {
                continue;
            }
            last = score;
            pick -= score.effectiveWeight;
            if (pick < 0.0D) {
                return score;
            }
        }
        return last;
    }

    /**
     * Clamps the source into [0, nextDown(1.0)] and maps NaN to 0, so both the pick and the index
     * stay below their bounds.
     */
    private double normalizedRandom() {
        double value = this.random.nextDouble();
        if (!Double.isFinite(value) || value <= 0.0D) {
            return 0.0D;
        }
        if (value >= 1.0D) {
            return Math.nextDown(1.0D);
        }
        return value;
    }

    /**
     * Clamps to the long range instead of overflowing; callers only pass non-negative deltas.
     */
    private static long saturatingAdd(long base, long delta) {
        if (delta > 0L && base > Long.MAX_VALUE - delta) {
            return Long.MAX_VALUE;
        }
        if (delta < 0L && base < Long.MIN_VALUE - delta) {
            return Long.MIN_VALUE;
        }
        return base + delta;
    }

    @FunctionalInterface
    interface RandomSource {
        double nextDouble();
    }

    static final class SkillProfile {
        private final String name;
        private final double minDistance;
        private final double maxDistance;
        private final int baseWeight;
        private final int softAgeTicks;
        private final int ageRampTicks;
        private final double maxAgeMultiplier;
        private final int starvationTicks;

        private SkillProfile(
                String name,
                double minDistance,
                double maxDistance,
                int baseWeight,
                int softAgeTicks,
                int ageRampTicks,
                double maxAgeMultiplier,
                int starvationTicks) {
            this.name = Objects.requireNonNull(name, "name");
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
            this.baseWeight = baseWeight;
            this.softAgeTicks = softAgeTicks;
            this.ageRampTicks = ageRampTicks;
            this.maxAgeMultiplier = maxAgeMultiplier;
            this.starvationTicks = starvationTicks;
        }

        String name() {
            return name;
        }

        double minDistance() {
            return minDistance;
        }

        double maxDistance() {
            return maxDistance;
        }

        int baseWeight() {
            return baseWeight;
        }

        int softAgeTicks() {
            return softAgeTicks;
        }

        int ageRampTicks() {
            return ageRampTicks;
        }

        double maxAgeMultiplier() {
            return maxAgeMultiplier;
        }

        int starvationTicks() {
            return starvationTicks;
        }

        boolean isInDistance(double distance) {
            // The minimum is inclusive and the maximum exclusive, so with [0, 4) a distance of
            // exactly 4.0 is out of range.
            return Double.isFinite(distance) && distance >= this.minDistance && distance < this.maxDistance;
        }

        double ageMultiplier(long activeAgeTicks) {
            // With soft age 900, ramp 300 and cap 12.0, an age of 1500 gives an excess of 600 and
            // a multiplier of 1 + 2 = 3.0. A ramp of 0 or less jumps straight to the cap.
            double over = Math.max(0.0D, activeAgeTicks - (double) this.softAgeTicks);
            double ramp = this.ageRampTicks <= 0 ? this.maxAgeMultiplier : over / this.ageRampTicks;
            return Math.min(this.maxAgeMultiplier, 1.0D + ramp);
        }

        boolean isStarving(long activeAgeTicks) {
            // The threshold is inclusive, so an age equal to starvationTicks already counts as
            // starving.
            return activeAgeTicks >= this.starvationTicks;
        }

        double starvationRatio(long activeAgeTicks) {
            // A threshold of 0 or less makes the ratio infinite, which always wins the starvation
            // comparison.
            return this.starvationTicks <= 0 ? Double.POSITIVE_INFINITY : (double) activeAgeTicks / this.starvationTicks;
        }
    }

    /**
     * An immutable snapshot of one skill's score at selection time; it does not follow later
     * changes to age or history.
     */
    static final class SkillCandidate {
        private final SkillProfile profile;
        private final long activeAgeTicks;
        private final double ageMultiplier;
        private final double recentFactor;
        private final double effectiveWeight;
        private final boolean starvationPriority;
        private final double starvationRatio;

        private SkillCandidate(
                SkillProfile profile,
                long activeAgeTicks,
                double ageMultiplier,
                double recentFactor,
                double effectiveWeight,
                boolean starvationPriority,
                double starvationRatio) {
            this.profile = profile;
            this.activeAgeTicks = activeAgeTicks;
            this.ageMultiplier = ageMultiplier;
            this.recentFactor = recentFactor;
            this.effectiveWeight = effectiveWeight;
            this.starvationPriority = starvationPriority;
            this.starvationRatio = starvationRatio;
        }

        SkillProfile profile() {
            return profile;
        }

        String name() {
            return profile.name();
        }

        int baseWeight() {
            return profile.baseWeight();
        }

        long activeAgeTicks() {
            return activeAgeTicks;
        }

        double ageMultiplier() {
            return ageMultiplier;
        }

        double recentFactor() {
            return recentFactor;
        }

        double effectiveWeight() {
            return effectiveWeight;
        }

        boolean starvationPriority() {
            return starvationPriority;
        }

        double starvationRatio() {
            return starvationRatio;
        }
    }

    private static final class SkillState {
        private long activeAgeTicks;
        /**
         * Long.MIN_VALUE means no cooldown, since no tick value is below it.
         */
        private long failureBlockedUntilTick = Long.MIN_VALUE;
        private int consecutiveFailures;

        private boolean isBlocked(long now) {
            return now < this.failureBlockedUntilTick;
        }
    }

    /**
     * An internal scoring row; toCandidate adds the starvation outcome, which is only known after
     * all candidates have been compared.
     */
    private static final class CandidateScore {
        private final SkillProfile profile;
        private final long activeAgeTicks;
        private final double ageMultiplier;
        private final double recentFactor;
        private final double effectiveWeight;

        private CandidateScore(
                SkillProfile profile,
                long activeAgeTicks,
                double ageMultiplier,
                double recentFactor,
                double effectiveWeight) {
            this.profile = profile;
            this.activeAgeTicks = activeAgeTicks;
            this.ageMultiplier = ageMultiplier;
            this.recentFactor = recentFactor;
            this.effectiveWeight = effectiveWeight;
        }

        private SkillCandidate toCandidate(boolean starvationPriority, double starvationRatio) {
            return new SkillCandidate(
                    this.profile,
                    this.activeAgeTicks,
                    this.ageMultiplier,
                    this.recentFactor,
                    this.effectiveWeight,
                    starvationPriority,
                    starvationRatio);
        }
    }

    private static SkillProfile defaultProfile(String name, int baseWeight) {
        return agedProfile(name, baseWeight, DEFAULT_SOFT_AGE_TICKS, DEFAULT_AGE_RAMP_TICKS, DEFAULT_MAX_AGE_MULTIPLIER, DEFAULT_STARVATION_TICKS);
    }

    private static SkillProfile agedProfile(
            String name,
            int baseWeight,
            int softAgeTicks,
            int ageRampTicks,
            double maxAgeMultiplier,
            int starvationTicks) {
        // Every profile gets the same distance range, [0, 4).
        return new SkillProfile(name, 0.0D, 4.0D, baseWeight, softAgeTicks, ageRampTicks, maxAgeMultiplier, starvationTicks);
    }

}
