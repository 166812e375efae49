/*
 * Holds status-change listeners for status managers; start0 creates the list, so
 * registerStatusListener must only be called after start0 has run.
 */
package com.lorbenex.polars.net;

import com.lorbenex.polars.base.BaseCloseable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStatusManager extends BaseCloseable implements StatusManagerService {

    protected List<StatusChangeListener> listenerList;

    @Override
    public synchronized void registerStatusListener(StatusChangeListener listener){
        // Guarded by the method's lock because the backing ArrayList is not thread-safe.
        this.listenerList.add(listener);
    }

    @Override
    protected void start0() {
        listenerList = new ArrayList<>();
    }
}
