package net.minecraft.tags;

/** Stand-in for Minecraft's DamageTypeTags that the mod reads, with vanilla's members. */
public final class DamageTypeTags {
    /** WITCH_RESISTANT_TO: magic damage. */
    public static final TagKey f_268731_ = new TagKey("magic", "indirect_magic", "sonic_boom", "thorns");
    /** IS_FIRE. */
    public static final TagKey f_268745_ =
            new TagKey("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball");
    /** IS_LIGHTNING. */
    public static final TagKey f_268725_ = new TagKey("lightning_bolt");
    /** IS_EXPLOSION. */
    public static final TagKey f_268415_ = new TagKey("explosion", "player_explosion", "fireworks", "bad_respawn_point");

    private DamageTypeTags() {
    }
}
