/*
 * Names each recorder by its runtime class's fully qualified name.
 */
package com.fr.web.core.session;

/**
 * 会话运行状态记录器的基类, 以类名作为名称
 */
public abstract class AbstractSessionExecutionRecorder implements SessionExecutionRecorder {

    @Override
    public String getName() {
        return getClass().getName();
    }
}
