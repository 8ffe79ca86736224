package net.minecraft.world.entity;

/** Stand-in for Minecraft's OwnableEntity: a tamed or summoned entity with an owner. */
public interface OwnableEntity {
    LivingEntity m_269323_();
}
