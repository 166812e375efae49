/*
 * Contract for a closeable plugin that the manager names, initialises with the center, and then
 * runs on its own thread.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.core.component.PolarsCenter;

import java.io.Closeable;

//插件应该是进程级别的，worker/master 都应当是服务器
public interface ServerPlugin extends Closeable {

    String name();

    int version();

    Runnable getRunner();

    void init(PolarsCenter polarsCenter);
}
