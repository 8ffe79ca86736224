package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's EntityType: a factory, an id, and the attributes its entities start with. */
public class EntityType<T extends Entity> {
    /**
     * Players get only max health and attack damage here; vanilla's player has more attributes,
     * such as speed and luck.
     */
    public static final EntityType<Player> PLAYER = Builder.m_20704_(Player::new, MobCategory.MISC).m_20712_("player");
    public static final EntityType<Monster> ZOMBIE =
            Builder.<Monster>m_20704_((type, level) -> new Monster(type, level) { }, MobCategory.MONSTER).m_20712_("zombie");

    static {
        PLAYER.attributes = new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22281_, 1.0D).m_22265_();
        ZOMBIE.attributes = Monster.m_33035_().m_22265_();
    }

    final String id;
    private final EntityFactory<T> factory;
    /** Set for the mod's types by EntityAttributeCreationEvent. */
    public AttributeSupplier attributes;

    private EntityType(EntityFactory<T> factory, String id) {
        this.factory = factory;
        this.id = id;
    }

    public T m_20615_(Level level) {
        return this.factory.create(this, level);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is ignored here, unlike vanilla, which stores it on the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this.factory, id);
        }
    }
}
