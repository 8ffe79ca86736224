package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attributes that the mod uses. */
public final class Attributes {
    /** MAX_HEALTH. */
    public static final Attribute f_22276_ = new Attribute();
    /** ATTACK_DAMAGE. */
    public static final Attribute f_22281_ = new Attribute();

    private Attributes() {
    }
}
