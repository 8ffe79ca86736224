package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Stand-in for FML's ModConfig: a registered config and its type. */
public record ModConfig(Type type, ForgeConfigSpec spec) {
    public enum Type {
        SERVER
    }
}
