/*
 * Adjusts damage involving BossWarriorEntity on the server side through two Forge event listeners
 * that share static maps. At HIGH priority on LivingHurtEvent, it records the amount a player
 * takes from an awakening boss, keyed by the player's UUID and stored with the tick. At LOWEST
 * priority on LivingDamageEvent, it sets execution damage, halves and caps damage to the boss and
 * settles DuE output. It then restores recorded player damage that was cut below 80% and scales
 * all boss-sourced damage by the config multiplier. Stale records are pruned every 100 server
 * ticks, and all state is reset when the server stops.
 */
package com.example.examplemod.entity;

import com.example.examplemod.config.ServerConfig;
import com.example.examplemod.skill.DuESkill;
import com.example.examplemod.skill.DueEventHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypeTags;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossDamageCapHandler {

    /**
     * DuE 玩家攻击落英时的每 tick 伤害上限后备值（Boss 未给出有效限制时使用）
     */
    private static final float DUE_HURT_LIMIT = 1000.0f;

    /**
     * Fraction of the target's max health dealt by a finished boss execution, applied before
     * config scaling: a max health of 40 gives 20, and with a multiplier of 1.0 the result stays
     * 20.
     */
    private static final float BOSS_EXECUTION_DAMAGE_PERCENT = 0.5f;
    /**
     * Maps a player's UUID to the amount captured at HIGH priority; it is always written and
     * removed together with awakeningOriginalDamageTick.
     */
    private static final Map<UUID, Float> awakeningOriginalDamage = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> awakeningOriginalDamageTick = new ConcurrentHashMap<>();
    /**
     * One-entry cache for isDuePlayerSource, matched by object identity and tick. It lets a second
     * check of the same event's source in the same tick skip DuESkill.findDuePlayer.
     */
    private static DamageSource cachedDueSource;
    private static long cachedDueSourceTick = Long.MIN_VALUE;

    private static boolean cachedDueSourceResult;

    private BossDamageCapHandler() {
    }

    /**
     * True only when the source carries the EXECUTION tag and either its m_7639_ or m_7640_ entity
     * is a boss.
     */
    private static boolean isBossExecutionSource(DamageSource source) {
        return source.m_269533_(CEDamageTypeTags.EXECUTION)
                && (source.m_7639_() instanceof BossWarriorEntity
                || source.m_7640_() instanceof BossWarriorEntity);
    }

    private static boolean isBossDamageSource(DamageSource source) {
        return source.m_7639_() instanceof BossWarriorEntity
                || source.m_7640_() instanceof BossWarriorEntity;
    }

    /**
     * 检查攻击源是否来自拥有 DuE 技能的玩家（支持召唤物/弹射物归属追溯）
     * 同一 tick 内结果缓存
     */
    private static boolean isDuePlayerSource(DamageSource source) {
        // tick stays 0 when the source has neither entity, so entity-less sources all share the
        // tick key 0.
        long tick = 0L;
        Entity attacker = source.m_7639_();
        if (attacker == null) {
            attacker = source.m_7640_();
        }
        if (attacker != null) {
            tick = attacker.m_9236_().m_46467_();
        }

        // Compares the source by reference, so an equal but distinct DamageSource object misses
        // the cache.
        if (source == cachedDueSource && tick == cachedDueSourceTick) {
            return cachedDueSourceResult;
        }

        boolean result = DuESkill.findDuePlayer(source) != null;

        cachedDueSource = source;
        cachedDueSourceTick = tick;
        cachedDueSourceResult = result;
        return result;
    }

    /**
     * Get effective per-tick damage cap for the boss.
     * DuE sources use the boss's own DuE limit, falling back to DUE_HURT_LIMIT when it is not positive.
     */
    private static float getBossDamageCap(LivingEntity entity, DamageSource source, float damage) {
        // For non-boss targets, or when f_46443_ is set, the damage is returned unchanged, so no
        // cap applies.
        if (!(entity instanceof BossWarriorEntity bossWarrior)) return damage;
        if (entity.m_9236_().f_46443_) return damage;

        float cap = ServerConfig.LUOYING_MAX_DAMAGE_TAKEN_PER_TICK.get().floatValue();

        // DuE 破限：如果攻击者持有 DuE 技能，使用 boss 的自定义 DuE 限制
        if (isDuePlayerSource(source)) {
            float dueLimit = bossWarrior.getDueHurtLimitForSource(source);
            // Example: with a config cap of 3.0, a DuE limit of 0 gives a cap of 1000, and a limit
            // of 250 gives 250; damage of 400 is then cut to 250.
            cap = dueLimit <= 0 ? DUE_HURT_LIMIT : dueLimit;
        }
        return Math.min(damage, cap);
    }


    /**
     * HIGH 优先级：记录觉醒状态的 Boss 对玩家造成的原始伤害及当前 tick，
     * 供 onLivingDamage 在伤害被显著削减时恢复。
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAwakeningHurtCapture(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        DamageSource source = event.getSource();
        // Captures only hits on a player whose m_7639_ entity is a boss with a positive awakening
        // armor timer. It records the amount as seen at HIGH priority, before lower-priority
        // listeners change it.
        if (source.m_7639_() instanceof BossWarriorEntity boss
                && boss.getAwakeningArmorTimer() > 0
                && event.getEntity() instanceof Player) {
            UUID id = event.getEntity().m_20148_();
            // 记录原始伤害与记录时的 tick
            awakeningOriginalDamage.put(id, event.getAmount());
            awakeningOriginalDamageTick.put(id, event.getEntity().m_9236_().m_46467_());
        }
    }

    /**
     * LOWEST 优先级：最终伤害处理。
     * <p>
     * - Boss 处决伤害：处决完成时按目标最大生命值比例计算，否则为 0
     * - 对 Boss 的伤害：觉醒减伤 + 每 tick 上限 + DuE 结算
     * - 觉醒 Boss 对玩家的伤害：被显著削减时恢复原始伤害
     * - Boss 造成的伤害：按配置倍率缩放
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // Execution damage is handled first and returns, so it skips the cap, the restore and the
        // second scaling below; an execution that is not tagged EXECUTION_FINISHED deals 0.
        if (isBossExecutionSource(event.getSource())) {
            event.setAmount(event.getSource().m_269533_(CEDamageTypeTags.EXECUTION_FINISHED)
                    ? BossOffensiveHandler.scaleConfiguredDamage(
                    event.getEntity().m_21233_() * BOSS_EXECUTION_DAMAGE_PERCENT)
                    : 0.0F);
            return;
        }

        // ── 对 BossWarriorEntity 的路由 ──
        if (event.getEntity() instanceof BossWarriorEntity boss) {
            float dmg = event.getAmount();

            // 1. 觉醒护甲期间受到的伤害减半
            if (boss.getAwakeningArmorTimer() > 0) {
                // Halving comes before the cap: 10 incoming becomes 5, and the default cap of 3
                // then makes it 3.
                dmg *= 0.5f;
            }

            // 2. 按每 tick 伤害上限截断
            float cap = getBossDamageCap(boss, event.getSource(), dmg);
            if (cap < dmg) dmg = cap;

            event.setAmount(dmg);

            // 3. 结算 DuE 玩家的最终输出伤害
            if (dmg > 0 && isDuePlayerSource(event.getSource())) {
                DueEventHandler.settleDueOffensiveFinalDamage(
                        event.getSource(), boss, dmg);
            }
        }

        // ── 觉醒 Boss 对玩家伤害的恢复判定 ──
        if (!awakeningOriginalDamage.isEmpty() && event.getEntity() instanceof Player player) {
            UUID uuid = player.m_20148_();
            Float originalDamage = awakeningOriginalDamage.get(uuid);
            Long recordedTick = awakeningOriginalDamageTick.get(uuid);
            long currentTick = player.m_9236_().m_46467_();

            // 来源必须是仍处于觉醒状态的 Boss，且与记录处于同一 tick
            boolean sameTickAwakeningBoss =
                    event.getSource().m_7639_() instanceof BossWarriorEntity boss
                            && boss.getAwakeningArmorTimer() > 0
                            && recordedTick != null
                            && recordedTick == currentTick;

            if (sameTickAwakeningBoss) {
                // 消费原始读数，避免本 tick 内其它事件误触发
                awakeningOriginalDamage.remove(uuid);
                awakeningOriginalDamageTick.remove(uuid);
            } else if (recordedTick != null && currentTick > recordedTick) {
                // 跨 tick 残留，清除
                awakeningOriginalDamage.remove(uuid);
                awakeningOriginalDamageTick.remove(uuid);
            }

            // 有 DuE 技能的玩家不恢复原始伤害
            if (sameTickAwakeningBoss && originalDamage != null && originalDamage > 0
                    && !DuESkill.playerHasSkill(player)) {
                // 只有伤害被削减到原始值 80% 以下时才恢复原始伤害
                if (event.getAmount() < originalDamage * 0.8f) {
                    event.setAmount(originalDamage);
                }
            }
        }

        // ── 按配置倍率缩放 Boss 造成的伤害 ──
        if (isBossDamageSource(event.getSource())) {
            event.setAmount(BossOffensiveHandler.scaleConfiguredDamage(event.getAmount()));
        }
    }

    /** 清理 100 ticks 以上的残留觉醒伤害记录 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase and only when the m_129921_ counter is a multiple of 100.
        if (event.phase != TickEvent.Phase.END) return;
        // 每 100 tick 清理一次
        if (event.getServer().m_129921_() % 100 != 0) return;

        // Record ages are measured against the tick of the level returned by m_129783_.
        long currentTick = event.getServer()
                .m_129783_()
                .m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = awakeningOriginalDamageTick.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // Entries more than 100 ticks old are removed from both maps; removal goes through the
            // iterator of the concurrent map's entry set.
            if (currentTick - entry.getValue() > 100L) {
                awakeningOriginalDamage.remove(entry.getKey());
                it.remove();
            }
        }
    }

    /**
     * 服务器关闭时清理静态集合，防止泄漏
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state outlives a server instance, so the maps are cleared and the cache is reset
        // to its initial values here.
        awakeningOriginalDamage.clear();
        awakeningOriginalDamageTick.clear();
        cachedDueSource = null;
        cachedDueSourceTick = Long.MIN_VALUE;
        cachedDueSourceResult = false;
    }
}
