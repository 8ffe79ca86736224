package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Stand-in for Minecraft's LivingEntity: attributes and health. hurt posts LivingHurtEvent, then
 * LivingDamageEvent with its result, takes the final amount from health and prints the hit.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = type.attributes.createInstances();
        this.health = m_21233_();
    }

    public float m_21223_() {
        return this.health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /**
     * Heals without posting Forge's LivingHealEvent, which the real heal fires first.
     */
    public void m_5634_(float amount) {
        if (this.health > 0.0F) {
            m_21153_(this.health + amount);
        }
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return this.attributes.get(attribute).m_22135_();
    }

    /** The stand-in world has no blocks, so nothing stands between two entities. */
    public boolean m_142582_(Entity entity) {
        return true;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && this.health > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        // No invulnerability cooldown, armor or absorption step runs here as in vanilla's hurt;
        // only the two Forge events change the amount.
        amount = MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount)).getAmount();
        if (amount > 0.0F) {
            amount = MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source, amount)).getAmount();
            m_21153_(this.health - amount);
        }
        System.out.println(this + " took " + amount + " " + source + " damage"
                + (source.m_7639_() == null ? "" : " from " + source.m_7639_()) + ", health " + this.health);
        if (this.health <= 0.0F) {
            // Removed at once, with no LivingDeathEvent and none of vanilla's death ticks.
            this.removed = true;
            System.out.println(this + " died");
        }
        return true;
    }
}
