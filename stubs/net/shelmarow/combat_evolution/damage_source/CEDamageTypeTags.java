package net.shelmarow.combat_evolution.damage_source;

import net.minecraft.tags.TagKey;

/** Stand-in for Combat Evolution's damage type tags: a finished execution is an execution too. */
public final class CEDamageTypeTags {
    public static final TagKey EXECUTION =
            new TagKey("combat_evolution:execution", "combat_evolution:execution_finished");
    public static final TagKey EXECUTION_FINISHED = new TagKey("combat_evolution:execution_finished");

    private CEDamageTypeTags() {
    }
}
