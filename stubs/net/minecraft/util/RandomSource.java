package net.minecraft.util;

import java.util.Random;

/** Stand-in for Minecraft's RandomSource. */
public class RandomSource {
    private final Random random = new Random();

    public int m_188503_(int bound) {
        return this.random.nextInt(bound);
    }

    public double m_188500_() {
        return this.random.nextDouble();
    }
}
