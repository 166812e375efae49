/*
 * Workspace event listener that ignores both the event and the workspace it receives and triggers
 * LicCacheImpl's static refresh.
 */
package com.fr.regist.cache;

import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.workspace.Workspace;

final class LicCacheImpl$2 extends Listener<Workspace> {
    @Override
    public void on(Event event, Workspace workspace) {
        LicCacheImpl.refresh();
    }
}
