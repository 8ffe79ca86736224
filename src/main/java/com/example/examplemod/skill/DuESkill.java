package com.example.examplemod.skill;

import net.minecraft.world.entity.player.Player;

/** DuE: a player holds it while carrying the entity tag {@link #TAG}. */
public final class DuESkill {
    public static final String TAG = "epicfight_falling_blossom.due";

    private DuESkill() {
    }

    public static boolean playerHasSkill(Player player) {
        return player.m_19880_().contains(TAG);
    }
}
