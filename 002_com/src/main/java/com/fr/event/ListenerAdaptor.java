/*
 * Drops the parameter so that subclasses implement only on(Event). The two-argument on is final
 * and always forwards.
 */
package com.fr.event;

/**
 * 不关心事件参数的监听器
 */
public abstract class ListenerAdaptor extends Listener {

    @Override
    public final void on(Event event, Object param) {
        on(event);
    }

    protected abstract void on(Event event);
}
