/*
 * Describes how one gateway path is executed: ordered pre and post handler lists, the main
 * handler, a monitor handler, and a timeout that GatewayExecutor treats as milliseconds.
 */
package com.fr.dp.gateway.core.execute;

import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.util.ListUtil;

import java.util.Comparator;
import java.util.List;

public class GatewayExecutorTemplate {
    private final List<Handler> preHandlers;
    private final List<Handler> postHandlers;
    private final Handler mainHandler;
    private final Handler monitorHandler;
    private final long timeout;

    public GatewayExecutorTemplate(List<Handler> preHandlers, List<Handler> postHandlers, Handler mainHandler, Handler monitorHandler, long timeout) {
        this.preHandlers = preHandlers;
        this.postHandlers = postHandlers;
        this.mainHandler = mainHandler;
        this.monitorHandler = monitorHandler;
        this.timeout = timeout;
        // The caller's lists are sorted in place by ascending sort index, so they must be mutable.
        // Null or empty lists are left alone, and handlers with equal indexes keep their given
        // order.
        if (!ListUtil.isEmpty(this.preHandlers)) {
            this.preHandlers.sort(Comparator.comparingInt(Handler::getSortIndex));
        }
        if (!ListUtil.isEmpty(this.postHandlers)) {
            this.postHandlers.sort(Comparator.comparingInt(Handler::getSortIndex));
        }
    }

    public List<Handler> getPreHandlers() {
        return preHandlers;
    }

    public List<Handler> getPostHandlers() {
        return postHandlers;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getMonitorHandler() {
        return monitorHandler;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Only the main handler is checked; GatewayExecutor rejects a template without one as an
     * invalid URL.
     */
    public boolean isValid() {
        return mainHandler != null;
    }
}
