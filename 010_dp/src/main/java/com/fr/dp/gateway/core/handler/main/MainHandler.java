package com.fr.dp.gateway.core.handler.main;

import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;

/**
 * 接口实现主要处理逻辑
 */
public interface MainHandler<E extends HandlerConfigEntity> extends Handler<E> {

}
