package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's DamageSources: the sources that the mod's entities deal. */
public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob_attack", mob, mob);
    }

    public DamageSource m_269104_(Entity source, Entity cause) {
        return new DamageSource("indirect_magic", source, cause);
    }
}
