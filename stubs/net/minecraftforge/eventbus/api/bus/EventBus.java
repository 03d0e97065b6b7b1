// Stand-in for Forge's EventBus: the listeners of one event type, called in order on post.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventBus<T> {
    protected final List<Predicate<T>> listeners = new ArrayList<>();

    public void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    /** Returns true when a listener cancelled the event; the later ones are then skipped. */
    public boolean post(T event) {
        for (Predicate<T> listener : listeners) if (listener.test(event)) return true;
        return false;
    }
}
