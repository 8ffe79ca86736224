package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's server Level: game time, weather and the entities in it. */
public class Level {
    public final boolean f_46443_ = false;
    public final RandomSource f_46441_ = new RandomSource();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private boolean raining;

    public long m_46467_() {
        return this.gameTime;
    }

    public boolean m_46471_() {
        return this.raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean m_7967_(Entity entity) {
        this.entities.add(entity);
        System.out.println("Spawned " + entity + " at " + entity.m_20185_() + " " + entity.m_20186_() + " " + entity.m_20189_());
        return true;
    }

    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (entity instanceof Player player && player.m_6084_()) {
                players.add(player);
            }
        }
        return players;
    }

    /** The nearest living player within maxDistance of the entity; a negative maxDistance has no limit. */
    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (Player player : m_6907_()) {
            double distance = player.m_20270_(entity);
            if ((maxDistance < 0.0D || distance <= maxDistance) && distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** getAllEntities. */
    public Iterable<Entity> m_8583_() {
        return this.entities;
    }

    /** One game tick: time moves on, every entity ticks, and the dead are removed. */
    public void tick() {
        this.gameTime++;
        for (Entity entity : List.copyOf(this.entities)) {
            if (entity.m_6084_()) {
                entity.m_8119_();
            }
        }
        this.entities.removeIf(entity -> !entity.m_6084_());
    }
}
