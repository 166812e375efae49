/*
 * A process-wide registry of listeners that are told about desensitization role changes, built
 * once through a lazy holder class. Callers register and unregister listeners and fire events.
 * Each listener registered when firing starts receives the event in registration order, on the
 * caller's thread.
 */
package com.fr.security.desensitization;

import com.fr.security.desensitization.event.DesensitizationRoleChangeEvent;
import com.fr.security.desensitization.event.DesensitizationRoleChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DesensitizationRoleChangeManager {
    /**
     * The copy-on-write list lets listeners be added or removed while an event is being delivered;
     * each firing iterates the list as it stood when it began.
     */
    private final List<DesensitizationRoleChangeListener> listeners = new CopyOnWriteArrayList();

    private DesensitizationRoleChangeManager() {
    }

    public static DesensitizationRoleChangeManager getInstance() {
        return DesensitizationRoleChangeManager.Holder.INSTANCE;
    }

    public void registerDesensitizationRoleChangeListener(DesensitizationRoleChangeListener listener) {
        this.listeners.add(listener);
    }

    public void unregisterDesensitizationRoleChangeListener(DesensitizationRoleChangeListener listener) {
        this.listeners.remove(listener);
    }

    public void fireRoleChangeEvent(DesensitizationRoleChangeEvent event) {
        this.listeners.forEach((listener) -> {
            // An exception from one listener stops delivery to the listeners after it and reaches
            // the caller of fireRoleChangeEvent.
            listener.doAfterRoleChange(event);
        });
    }

    private static class Holder {
        private static final DesensitizationRoleChangeManager INSTANCE = new DesensitizationRoleChangeManager();

        private Holder() {
        }
    }
}
