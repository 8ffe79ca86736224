/*
 * Checks how loading the server config treats bad and missing entries. It writes a TOML file into
 * the world with two out-of-range luoying values and an oversized spawn interval. It then starts a
 * server on that world and checks both the live values and the file as rewritten.
 */
package com.example.examplemod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ServerTest;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

class ServerConfigTest extends ServerTest {
    @Test
    void loadClampsOutOfRangeValuesDefaultsMissingOnesAndWritesThemBack() throws Exception {
        Path file = this.world.resolve("serverconfig/epicfight_falling_blossom-server.toml");
        // 0 is below the allowed range, and 500 and 5000 are above theirs; healingMultiplier is
        // left out.
        Files.writeString(file, "[luoying]\nmaxDamageTakenPerTick = 0\ndamageMultiplier = 500.0\n"
                + "[lesserWarrior]\nspawnIntervalMinutes = 5000\n");

        // Starting again on the same world makes the config load from the file just written.
        Main.start(this.world);

        // The results: 0 is raised to 0.1, 500 is cut to 100, 5000 minutes is cut to 1440, and the
        // absent multiplier takes 1.0.
        assertEquals(0.1D, ServerConfig.LUOYING_MAX_DAMAGE_TAKEN_PER_TICK.get());
        assertEquals(100.0D, ServerConfig.LUOYING_DAMAGE_MULTIPLIER.get());
        assertEquals(1440, ServerConfig.LESSER_WARRIOR_SPAWN_INTERVAL_MINUTES.get());
        assertEquals(1.0D, ServerConfig.LUOYING_HEALING_MULTIPLIER.get());
        // Read back after loading, so these checks cover what the loader wrote out, including the
        // comment line for the healing multiplier.
        String written = Files.readString(file);
        assertTrue(written.contains("damageMultiplier = 100.0"), written);
        assertTrue(written.contains("healingMultiplier = 1.0"), written);
        assertTrue(written.contains("# 落英所有回血效果的倍率"), written);
    }
}
