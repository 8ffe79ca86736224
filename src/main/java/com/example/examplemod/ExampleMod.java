/*
 * Registers the mod's two monster entity types through a deferred register, attaches the server
 * config, and supplies each type's attribute set. The constructor hooks ENTITY_TYPES to the mod
 * event bus, and only after that registration runs do the RegistryObject fields resolve.
 * onAttributeCreate, a static MOD-bus listener, then calls get() on both and pairs each type with
 * the builder from its own class's createAttributes, so a new Monster type added here needs its
 * own put as well.
 */
package com.example.examplemod;

import com.example.examplemod.config.ServerConfig;
import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.LesserWarriorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(ExampleMod.MODID)
@Mod.EventBusSubscriber(modid = ExampleMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ExampleMod {
    /**
     * LesserWarriorSpawnHandler and DueEventHandler repeat this same string literally in their
     * subscriber annotations, so a change to the id must be made there too.
     */
    public static final String MODID = "epicfight_falling_blossom";

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    /**
     * The suppliers run when the register fires, not at class load; each registry name is passed
     * both to register and to the builder's m_20712_.
     */
    public static final RegistryObject<EntityType<BossWarriorEntity>> BOSS_WARRIOR = ENTITY_TYPES.register("boss_warrior",
            () -> EntityType.Builder.m_20704_(BossWarriorEntity::new, MobCategory.MONSTER).m_20712_("boss_warrior"));
    public static final RegistryObject<EntityType<LesserWarriorEntity>> LESSER_WARRIOR = ENTITY_TYPES.register("lesser_warrior",
            () -> EntityType.Builder.m_20704_(LesserWarriorEntity::new, MobCategory.MONSTER).m_20712_("lesser_warrior"));

    public ExampleMod() {
        ENTITY_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        // ServerConfigTest writes and reads this config as a file under serverconfig in the world
        // directory.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
    }

    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // m_22265_ is applied to each builder here, so createAttributes hands back an unfinished
        // builder that callers may still extend.
        event.put(BOSS_WARRIOR.get(), BossWarriorEntity.createAttributes().m_22265_());
        event.put(LESSER_WARRIOR.get(), LesserWarriorEntity.createAttributes().m_22265_());
    }
}
