package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's DamageSource: a damage type id, the direct entity and the causing one. */
public class DamageSource {
    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return this.causingEntity;
    }

    public Entity m_7640_() {
        return this.directEntity;
    }

    /**
     * Membership is checked against the stub tag's fixed id set, not registry tags.
     */
    public boolean m_269533_(TagKey tag) {
        return tag.contains(this.type);
    }

    @Override
    public String toString() {
        return this.type;
    }
}
