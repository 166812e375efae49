/*
 * Marker interface for monitor-stage handlers; it adds no methods.
 */
package com.fr.dp.gateway.core.handler.monitor;

import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;

public interface MonitorHandler<E extends HandlerConfigEntity> extends Handler<E> {
}
