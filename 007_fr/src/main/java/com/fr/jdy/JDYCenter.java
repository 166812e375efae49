/*
 * A single shared entry point that builds a request helper for a given set of connection
 * parameters.
 */
package com.fr.jdy;

import com.fr.jdy.request.JDYRequestHelper;
import com.fr.jdy.request.JDYRequestHelperParams;

/**
 * 表单服务调用的入口
 */
public class JDYCenter {

    private static final JDYCenter INSTANCE = new JDYCenter();

    private JDYCenter() {
    }

    public static JDYCenter getInstance() {
        return INSTANCE;
    }

    public JDYRequestHelper getRequestHelper(JDYRequestHelperParams params) {
        // Each call builds a new helper; nothing is cached, so helpers never share parameters.
        return new JDYRequestHelper(params);
    }
}
