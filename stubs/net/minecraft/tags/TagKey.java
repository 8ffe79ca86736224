package net.minecraft.tags;

import java.util.Set;

/** Stand-in for Minecraft's TagKey of damage types: the ids of the types that the tag holds. */
public final class TagKey {
    private final Set<String> members;

    public TagKey(String... members) {
        this.members = Set.of(members);
    }

    public boolean contains(String id) {
        return this.members.contains(id);
    }
}
