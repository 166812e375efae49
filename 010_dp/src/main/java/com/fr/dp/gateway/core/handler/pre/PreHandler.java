/*
 * Pre-stage handler contract, typed by config entity, that forces implementers to supply a sort
 * index.
 */
package com.fr.dp.gateway.core.handler.pre;

import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;

public interface PreHandler<E extends HandlerConfigEntity> extends Handler<E> {

    @Override
    int getSortIndex();
}
