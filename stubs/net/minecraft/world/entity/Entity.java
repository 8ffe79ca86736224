package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Entity: level, position, tags and random; named for the console. */
public abstract class Entity {
    private static int nextId;

    protected final RandomSource f_19796_ = new RandomSource();
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    protected boolean removed;
    public String name;

    protected Entity(EntityType<?> type, Level level) {
        this.level = level;
        this.name = type.id + "#" + ++nextId;
    }

    /**
     * Does nothing, unlike vanilla's tick, which runs the base entity tick; subclasses override it
     * to act.
     */
    public void m_8119_() {
    }

    public Level m_9236_() {
        return this.level;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public float m_20270_(Entity other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean m_6084_() {
        return !this.removed;
    }

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public Set<String> m_19880_() {
        return this.tags;
    }

    public boolean m_20049_(String tag) {
        return this.tags.add(tag);
    }

    /**
     * A new DamageSources on every call, where vanilla hands out the level's shared one.
     */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
