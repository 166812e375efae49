/*
 * Thread factory that passes each new thread, together with the executor given to setService, to
 * MemManagerFactory. Until setService is called, that executor is null.
 */
package com.solberix.base.concurrent;

import com.solberix.mem.MemManagerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public class MonitorThreadFactory implements ThreadFactory {
    private ExecutorService service;

    public void setService(ExecutorService service) {
        this.service = service;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        MemManagerFactory.registerThread(this.service, t);
        return t;
    }
}
