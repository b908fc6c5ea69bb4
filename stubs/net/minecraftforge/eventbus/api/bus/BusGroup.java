// Stand-in for a Forge event bus: the static @SubscribeEvent methods of registered classes, called by event type; true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class BusGroup {
    public static final BusGroup DEFAULT = new BusGroup();

    private final List<Method> listeners = new ArrayList<>();

    public void register(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                listeners.add(method);
            }
        }
    }

    /**
     * Priority is ignored here; listeners run in registration order.
     */
    public boolean post(Object event) {
        for (Method listener : listeners) {
            if (!listener.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                if (Boolean.TRUE.equals(listener.invoke(null, event))) {
                    return true;
                }
            } catch (IllegalAccessException | InvocationTargetException exception) {
                throw new IllegalStateException("Listener " + listener + " failed", exception);
            }
        }
        return false;
    }
}
