/*
 * Ties servlet listeners and readiness events to the module lifecycle. start registers a one-time
 * AfterStart listener that fires the servlet start listeners, and stop fires the stop listeners
 * directly. afterAllStart dispatches WorkspaceStatus.Prepared and then
 * ServerStartupStatus.PREPARED.
 */
package com.fr.stable.web;

import com.fr.event.EventDispatcher;
import com.fr.module.Activator;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;
import com.fr.workspace.base.ServerStartupStatus;
import com.fr.workspace.base.WorkspaceStatus;

public class ServerActivator extends Activator {

    @Override
    public void start() {
        getModule().once(LifecycleEvent.AfterStart, new LifecycleListener() {
            @Override
            public void on() {
                ServletContext.fireServletStartListener();
            }
        });
    }

    @Override
    public void stop() {
        ServletContext.fireServletStopListener();
    }

    @Override
    public void afterAllStart() {
        EventDispatcher.fire(WorkspaceStatus.Prepared);
        EventDispatcher.fire(ServerStartupStatus.PREPARED);
    }
}
