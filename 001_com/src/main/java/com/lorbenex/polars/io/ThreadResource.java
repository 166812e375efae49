/*
 * Holds a thread as a closeable resource; close hands that same thread to Utils.terminateThread.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadResource extends ResourceBase implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ThreadResource.class);
    /**
     * Final and protected, so subclasses see it; getThread and close both use this one instance.
     */
    protected final Thread thread;


    public ThreadResource(Thread thread) {
        this.thread = thread;
    }

    public Thread getThread() {
        return thread;
    }

    @Override
    public void close() throws IOException {
        Utils.terminateThread(thread);
    }

}
