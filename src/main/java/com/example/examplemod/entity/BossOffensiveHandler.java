/*
 * Adds flat bonus damage at HIGH priority on LivingHurtEvent when a boss, as the m_7639_ entity,
 * hits a non-player whose max health is above 500. The bonus is 3% of max health, or 5% for
 * magic-tagged damage, clamped between 50 and 50000. Also provides scaleConfiguredDamage, which
 * BossDamageCapHandler calls to apply the configured damage multiplier.
 */
package com.example.examplemod.entity;

import com.example.examplemod.config.ServerConfig;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossOffensiveHandler {

    private static final float MIN_BONUS_DAMAGE = 50f;
    private static final float MAX_BONUS_DAMAGE = 50000f;
    private static final float PERCENT_HEALTH_THRESHOLD = 500f;
    private static final float MELEE_PERCENT = 0.03f;
    private static final float MAGIC_PERCENT = 0.05f;

    private BossOffensiveHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBossDealDamage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        DamageSource source = event.getSource();

        // ── Boss dealing additional damage ──
        if (source.m_7639_() instanceof BossWarriorEntity boss) {
            LivingEntity target = event.getEntity();

            if (target instanceof Player) {
                // Players are excluded here, so only mobs receive the percent bonus.
                return; // Players take base damage only
            }

            // Percent damage for high-HP targets
            float targetMaxHP = target.m_21233_();
            // At or below 500 max health no bonus applies, and the amount is left unchanged.
            if (targetMaxHP <= PERCENT_HEALTH_THRESHOLD) return;

            event.setAmount(calculateAdjustedDamage(event.getAmount(), targetMaxHP, isMagicDamage(source)));
        }
    }

    /**
     * Scales Boss-authored damage by the server damage multiplier.
     */
    static float scaleConfiguredDamage(float damage) {
        double multiplier = ServerConfig.LUOYING_DAMAGE_MULTIPLIER.get();
        // Returns zero for NaN, non-positive damage or a multiplier of 0 or less, so a multiplier
        // of 0 disables boss damage.
        if (Float.isNaN(damage) || damage <= 0.0F || multiplier <= 0.0D) {
            return 0.0F;
        }
        double scaled = damage * multiplier;
        // The product is computed in double and clamped to Float.MAX_VALUE before narrowing, so it
        // never becomes float infinity.
        if (Double.isInfinite(scaled) || scaled >= Float.MAX_VALUE) {
            return Float.MAX_VALUE;
        }
        return Double.isNaN(scaled) ? 0.0F : (float) scaled;
    }

    static float calculateAdjustedDamage(float incomingDamage, float targetMaxHP, boolean magic) {
        // Repeats the threshold check so direct callers get the same rule as the event listener.
        if (targetMaxHP <= PERCENT_HEALTH_THRESHOLD) return incomingDamage;
        return incomingDamage + calculateBonusDamage(targetMaxHP, magic);
    }

    static float calculateBonusDamage(float targetMaxHP, boolean magic) {
        float percent = magic ? MAGIC_PERCENT : MELEE_PERCENT;
        // Examples: melee against 1000 max health gives 30, which is raised to 50; magic against
        // 10000 gives 500; magic against 2000000 gives 100000, which is capped at 50000.
        return Math.max(MIN_BONUS_DAMAGE, Math.min(targetMaxHP * percent, MAX_BONUS_DAMAGE));
    }

    private static boolean isMagicDamage(DamageSource source) {
        // Damage counts as magic if the source has any one of these four vanilla damage type tags.
        if (source.m_269533_(DamageTypeTags.f_268731_)) return true;
        if (source.m_269533_(DamageTypeTags.f_268745_)) return true;
        if (source.m_269533_(DamageTypeTags.f_268725_)) return true;
        if (source.m_269533_(DamageTypeTags.f_268415_)) return true;
        return false;
    }
}
