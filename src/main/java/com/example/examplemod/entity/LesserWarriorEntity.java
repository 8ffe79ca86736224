/*
 * A server-ticked monster whose two passive attacks are timed by LesserWarriorYamatoPassivePolicy.
 * Each tick it advances the policy and its own sword-out counter and retargets the nearest player.
 * It then asks the policy whether to attempt each passive and reports the outcome back, so the
 * policy can set its cooldowns. The entity owns the sword-out duration, while the policy owns the
 * cooldowns and the random draws.
 */
package com.example.examplemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The lesser warrior, with the Yamato passives: the summoned sword out and heavy rain. */
public class LesserWarriorEntity extends Monster {
    /**
     * The policy draws through the entity's random source via m_188503_, passing a bound each
     * time.
     */
    private final LesserWarriorYamatoPassivePolicy yamatoPassives =
            new LesserWarriorYamatoPassivePolicy(this.f_19796_::m_188503_);
    /**
     * Set to SUMMONED_SWORD_OUT_DURATION_TICKS after a successful sword-out; while it is positive
     * the policy is told the sword is already out.
     */
    private int summonedSwordOutTicks;

    public LesserWarriorEntity(EntityType<? extends LesserWarriorEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = this.m_9236_();
        if (level.f_46443_) return;

        // The policy's clocks advance before either decision is asked on this tick.
        this.yamatoPassives.tick();
        if (this.summonedSwordOutTicks > 0) {
            this.summonedSwordOutTicks--;
        }
        // Unlike the boss, this warrior replaces its target every tick, even with null.
        Player target = level.m_45930_(this, -1.0D);
        this.m_6710_(target);
        // When m_21525_ is true, both passives are refused through combatAllowed.
        boolean combatAllowed = !this.m_21525_();
        boolean targetPresent = target != null;

        if (this.yamatoPassives.shouldSummonSwordOut(combatAllowed, targetPresent, this.summonedSwordOutTicks > 0)) {
            if (this.m_7327_(target)) {
                this.summonedSwordOutTicks = LesserWarriorYamatoPassiveTiming.SUMMONED_SWORD_OUT_DURATION_TICKS;
                this.yamatoPassives.recordSummonedSwordOut();
            } else {
                this.yamatoPassives.recordSummonedSwordOutFailure();
            }
        }
        // With no target the distance is NaN, which the policy refuses (the policy test shows
        // this); the two flags after it come from m_142582_ on the target and from the level's
        // m_46471_.
        if (this.yamatoPassives.shouldSummonHeavyRain(combatAllowed, targetPresent,
                targetPresent ? this.m_20270_(target) : Double.NaN,
                targetPresent && this.m_142582_(target), level.m_46471_())) {
            // Heavy rain deals damage straight through m_6469_, using the f_22281_ attribute
            // value, which is 6 from createAttributes.
            target.m_6469_(this.m_269291_().m_269104_(this, this), (float) this.m_21133_(Attributes.f_22281_));
            this.yamatoPassives.recordHeavyRain();
        }
    }
}
