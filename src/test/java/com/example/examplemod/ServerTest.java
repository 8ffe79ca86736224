/*
 * JUnit base for tests that need a running server. Before each test it starts one on a JUnit
 * temporary directory and takes its level from m_129783_, and after each test it stops that
 * server. Between those two hooks, the helpers spawn entities along one line, set max and current
 * health together, and advance the server by whole ticks.
 */
package com.example.examplemod;

import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server on a new world, so each test begins with the default config. */
public abstract class ServerTest {
    /**
     * ServerConfigTest writes its serverconfig file under this path before starting a server on it
     * again.
     */
    @TempDir
    protected Path world;
    protected MinecraftServer server;
    protected Level level;

    @BeforeEach
    void startServer() throws Exception {
        this.server = Main.start(this.world);
        this.level = this.server.m_129783_();
    }

    @AfterEach
    void stopServer() {
        this.server.stop();
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double x) {
        // Every entity is placed at y 64 and z 0, so spawns at x 0 and x 50 are exactly 50 apart.
        T entity = type.m_20615_(this.level);
        entity.m_6034_(x, 64.0D, 0.0D);
        this.level.m_7967_(entity);
        return entity;
    }

    protected <T extends LivingEntity> T withMaxHealth(T entity, double maxHealth) {
        entity.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        // Current health is set to the same value right after the max, so the entity starts full
        // even when the max was raised.
        entity.m_21153_((float) maxHealth);
        return entity;
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each pass is one full server tick, so every entity tick and ServerTickEvent listener
            // runs once per count.
            this.server.tickServer();
        }
    }
}
