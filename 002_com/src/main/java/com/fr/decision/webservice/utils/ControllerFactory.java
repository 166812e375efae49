/*
 * Singleton that hands out a single connection controller, no matter which user asks for it.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.webservice.utils.controller.ConnectionController;
import com.fr.decision.webservice.utils.controller.DefaultConnectionController;

/**
 * 按用户取得各类管理控制器
 */
public class ControllerFactory {

    private static final ControllerFactory INSTANCE = new ControllerFactory();

    private final ConnectionController connectionController = new DefaultConnectionController();

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param userId 当前用户
     * @return 该用户的数据连接控制器
     */
    public ConnectionController getConnectionController(String userId) {
        // userId is ignored. Every caller gets the same DefaultConnectionController instance,
        // created when the factory is built.
        return connectionController;
    }
}
