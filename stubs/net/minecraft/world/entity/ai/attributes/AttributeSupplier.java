package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's AttributeSupplier: an entity type's base attribute values. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = baseValues;
    }

    /**
     * Builds every instance at once with its base value only, with none of the modifiers that
     * vanilla's instances carry.
     */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> instances = new HashMap<>();
        this.baseValues.forEach((attribute, value) -> {
            AttributeInstance instance = new AttributeInstance();
            instance.m_22100_(value);
            instances.put(attribute, instance);
        });
        return instances;
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new HashMap<>();

        public Builder m_22268_(Attribute attribute, double value) {
            this.baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(Map.copyOf(this.baseValues));
        }
    }
}
