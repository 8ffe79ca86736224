package com.example.examplemod.skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

/** DuE: a player holds it while carrying the entity tag {@link #TAG}. */
public final class DuESkill {
    public static final String TAG = "epicfight_falling_blossom.due";

    private DuESkill() {
    }

    public static boolean playerHasSkill(Player player) {
        return player.m_19880_().contains(TAG);
    }

    /** The DuE player behind a source: its causing entity, its direct entity, or the causing entity's owner; null when none holds DuE. */
    public static Player findDuePlayer(DamageSource source) {
        Entity causingEntity = source.m_7639_();
        if (causingEntity instanceof Player causingPlayer && playerHasSkill(causingPlayer)) {
            return causingPlayer;
        }
        Entity directEntity = source.m_7640_();
        // The != check avoids testing the same entity twice.
        if (directEntity != causingEntity && directEntity instanceof Player directPlayer && playerHasSkill(directPlayer)) {
            return directPlayer;
        }
        if (causingEntity instanceof OwnableEntity ownable) {
            Entity owner = ownable.m_269323_();
            if (owner instanceof Player ownerPlayer && playerHasSkill(ownerPlayer)) {
                return ownerPlayer;
            }
        }
        return null;
    }
}
