/*
 * Abstract base for authentication pre-handlers; it adds no behavior of its own.
 */
package com.fr.dp.gateway.core.handler.pre.auth;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.gateway.core.handler.pre.PreHandler;

public abstract class AuthHandler<E extends HandlerConfigEntity> implements PreHandler<E> {
}
