// Stand-in for NeoForge's RegisterKeyMappingsEvent: adds a mod's key categories and mappings to
// the game.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) { this.options = options; }

    public void registerCategory(KeyMapping.Category category) { KeyMapping.Category.SORT_ORDER.add(category); }

    public void register(KeyMapping mapping) { options.keyMappings.add(mapping); }
}
