package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft's dedicated server. It loads the mod as FML does, loads the mod's server
 * config from the world's serverconfig folder, and runs a console that reads one command a line.
 */
public final class Main {
    private static final Set<String> DAMAGE_TYPES = Set.of("generic", "mob_attack", "player_attack", "arrow",
            "magic", "on_fire", "lightning_bolt", "explosion",
            "combat_evolution:execution", "combat_evolution:execution_finished");
    private static String modId;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The mod's log lines go to the console in step with the hits they tell of.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        MinecraftServer server = start(Path.of("world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                run(server, line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("Bad command '" + line.trim() + "': " + e.getMessage());
            }
        }
        server.stop();
        System.out.println("Server stopped");
    }

    /** Loads the mod once, then its server configs from worldDir/serverconfig. */
    public static MinecraftServer start(Path worldDir) throws Exception {
        if (modId == null) {
            modId = loadMod();
        }
        for (ModConfig config : ModLoadingContext.get().configs) {
            config.spec().load(worldDir.resolve("serverconfig").resolve(modId + "-server.toml"));
        }
        System.out.println("Loaded " + modId + " and its server config");
        return new MinecraftServer();
    }

    /** As FML: the mod id from mods.toml, the @Mod class constructed, each subscriber on its bus, then the mod-bus events. */
    private static String loadMod() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        List<Config> mods = new TomlParser().parse(modsToml).get("mods");
        String id = mods.get(0).get("modId");
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(id)) {
                type.getDeclaredConstructor().newInstance();
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(id)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        modBus.post(new EntityAttributeCreationEvent());
        return id;
    }

    private static void run(MinecraftServer server, String[] words) {
        Level level = server.m_129783_();
        switch (words[0]) {
            // Unlike vanilla's summon, the second word is a required console name, a position
            // needs all three coordinates, and there is no NBT argument.
            case "summon" -> {
                String id = words[1].contains(":") ? words[1] : "minecraft:" + words[1];
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
                if (type == null) {
                    throw new IllegalArgumentException("unknown entity " + id);
                }
                Entity entity = type.m_20615_(level);
                entity.name = words[2];
                if (words.length >= 6) {
                    entity.m_6034_(Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                }
                level.m_7967_(entity);
            }
            // Only max_health is known, and its value follows the attribute name directly, where
            // vanilla's attribute command takes subcommands such as base set.
            case "attribute" -> {
                LivingEntity entity = living(level, words[1]);
                if (!words[2].equals("max_health")) {
                    throw new IllegalArgumentException("unknown attribute " + words[2]);
                }
                entity.m_21051_(Attributes.f_22276_).m_22100_(Double.parseDouble(words[3]));
                entity.m_21153_(entity.m_21223_());
                System.out.println(entity + " max health " + entity.m_21233_() + ", health " + entity.m_21223_());
            }
            case "damage" -> damage(level, words);
            case "heal" -> {
                LivingEntity entity = living(level, words[1]);
                entity.m_5634_(Float.parseFloat(words[2]));
                System.out.println(entity + " health " + entity.m_21223_());
            }
            case "tag" -> {
                if (!words[2].equals("add")) {
                    throw new IllegalArgumentException("only 'tag <name> add <tag>' is known");
                }
                Entity entity = entity(level, words[1]);
                entity.m_20049_(words[3]);
                System.out.println(entity + " tags " + entity.m_19880_());
            }
            // Only clear and rain are accepted; vanilla also has thunder and a duration.
            case "weather" -> {
                if (!words[1].equals("clear") && !words[1].equals("rain")) {
                    throw new IllegalArgumentException("weather is clear or rain");
                }
                level.setRaining(words[1].equals("rain"));
                System.out.println("Weather " + words[1]);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tickServer();
                }
                System.out.println("Tick " + server.m_129921_());
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    /** damage <name> <amount> [<type>] [by <entity>] [from <cause>]: by is the direct entity, and the cause too unless from names one. */
    private static void damage(Level level, String[] words) {
        LivingEntity target = living(level, words[1]);
        float amount = Float.parseFloat(words[2]);
        String type = "generic";
        Entity direct = null;
        Entity cause = null;
        for (int i = 3; i < words.length; i++) {
            switch (words[i]) {
                // Here from may come without by or before it, and at is not accepted; vanilla
                // takes from only after by.
                case "by" -> direct = entity(level, words[++i]);
                case "from" -> cause = entity(level, words[++i]);
                default -> {
                    if (!DAMAGE_TYPES.contains(words[i])) {
                        throw new IllegalArgumentException("unknown damage type " + words[i]);
                    }
                    type = words[i];
                }
            }
        }
        target.m_6469_(new DamageSource(type, direct, cause == null ? direct : cause), amount);
    }

    /**
     * Entities are found by the name given at summon, or type#count when none is given, in place
     * of vanilla's selectors and UUIDs.
     */
    private static Entity entity(Level level, String name) {
        for (Entity entity : level.m_8583_()) {
            if (entity.name.equals(name)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity named " + name);
    }

    private static LivingEntity living(Level level, String name) {
        if (entity(level, name) instanceof LivingEntity living) {
            return living;
        }
        throw new IllegalArgumentException(name + " is not living");
    }
}
