package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attribute: an attribute is known by its identity. */
public class Attribute {
}
