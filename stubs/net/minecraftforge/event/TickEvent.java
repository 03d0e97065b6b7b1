// Stand-in for Forge's TickEvent: the start of each client tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    public static final class ClientTickEvent {
        public static final class Pre {
            public static final EventBus<Pre> BUS = new EventBus<>();
        }
    }
}
