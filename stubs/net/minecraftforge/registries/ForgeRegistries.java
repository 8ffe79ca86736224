package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

/** Stand-in for Forge's ForgeRegistries, with the vanilla entity types the console summons. */
public final class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>();

    static {
        ENTITY_TYPES.entries.put("minecraft:player", () -> EntityType.PLAYER);
        ENTITY_TYPES.entries.put("minecraft:zombie", () -> EntityType.ZOMBIE);
    }

    private ForgeRegistries() {
    }
}
