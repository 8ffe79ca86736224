/*
 * Defines one Forge config spec for server settings, built once in a static initializer. It has
 * two sections: "luoying", which holds the boss health, damage multiplier, per-tick damage cap,
 * healing multiplier and lethal-mechanics switch, and "lesserWarrior", which holds the overworld
 * spawn switch, chance and interval. Each value handle is kept in a public static field that other
 * classes read with get(), and SPEC is the built result.
 */
package com.example.examplemod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ServerConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue LUOYING_MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue LUOYING_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LUOYING_MAX_DAMAGE_TAKEN_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue LUOYING_HEALING_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue LUOYING_LETHAL_MECHANICS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue LESSER_WARRIOR_OVERWORLD_SPAWN_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LESSER_WARRIOR_SPAWN_CHANCE;
    public static final ForgeConfigSpec.IntValue LESSER_WARRIOR_SPAWN_INTERVAL_MINUTES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // push opens the "luoying" section, so every key defined before the matching pop lands
        // under it, e.g. luoying.maxHealth.
        builder.comment("落英 Boss 配置").push("luoying");
        LUOYING_MAX_HEALTH = builder
                .comment("落英的最大生命值。默认值保持模组原本强度。", "修改后重新进入世界生效。")
                .defineInRange("maxHealth", 100000.0D, 1.0D, 10000000.0D);
        // Zero is allowed here; BossOffensiveHandler.scaleConfiguredDamage turns any multiplier of
        // 0 or less into zero damage.
        LUOYING_DAMAGE_MULTIPLIER = builder
                .comment("落英造成的总体伤害倍率。1.0 为原始伤害，0.5 为伤害减半。")
                .defineInRange("damageMultiplier", 1.0D, 0.0D, 100.0D);
        // The 0.1 lower bound keeps this cap positive; BossDamageCapHandler uses it as the
        // per-tick cap for attackers that are not DuE players.
        LUOYING_MAX_DAMAGE_TAKEN_PER_TICK = builder
                .comment("普通攻击者每游戏刻最多能对落英造成的伤害。", "数值越高，普通玩家击败落英所需时间越短。")
                .defineInRange("maxDamageTakenPerTick", 3.0D, 0.1D, 1000000.0D);
        LUOYING_HEALING_MULTIPLIER = builder
                .comment("落英所有回血效果的倍率。1.0 为原始回血，0.5 为回血减半，0 为禁止回血。")
                .defineInRange("healingMultiplier", 1.0D, 0.0D, 100.0D);
        LUOYING_LETHAL_MECHANICS_ENABLED = builder
                .comment("是否启用落英领域的致命伤害。", "关闭后领域仍会造成高额伤害，但至少保留目标 1 点生命。")
                .define("lethalMechanicsEnabled", true);
        builder.pop();

        builder.comment("巡界武士配置").push("lesserWarrior");
        LESSER_WARRIOR_OVERWORLD_SPAWN_ENABLED = builder
                .comment("巡界武士是否会通过模组事件在主世界自动刷新。",
                        "关闭后不会清除已经存在的巡界武士，也不影响指令或刷怪蛋召唤。")
                .define("overworldSpawnEnabled", true);
        // A probability between 0 and 1, so 0 disables the roll and 1 always succeeds.
        LESSER_WARRIOR_SPAWN_CHANCE = builder
                .comment("每次刷新判定成功的概率。0.35 表示 35%。")
                .defineInRange("spawnChance", 0.35D, 0.0D, 1.0D);
        // A whole number of minutes from 1 to 1440, the number of minutes in one day.
        LESSER_WARRIOR_SPAWN_INTERVAL_MINUTES = builder
                .comment("巡界武士两次自动刷新判定之间的间隔，单位为分钟。")
                .defineInRange("spawnIntervalMinutes", 1, 1, 1440);
        builder.pop();
        // Built only after both sections are popped, so the spec holds both groups.
        SPEC = builder.build();
    }

    private ServerConfig() {
    }
}
