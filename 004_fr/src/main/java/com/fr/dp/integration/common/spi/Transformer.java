/*
 * Plugin base for transformers. The job stage adds nothing to AbstractJobPlugin, and the task
 * stage receives one record of type T per startTransform call.
 */
package com.fr.dp.integration.common.spi;

import com.fr.dp.integration.common.base.BaseObject;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;

public abstract class Transformer extends BaseObject {
    /**
     * Transformer插件job基类
     */
    public static abstract class Job extends AbstractJobPlugin {
    }
    public static abstract class Task<T> extends AbstractTaskPlugin {
        public abstract void startTransform(T record);
    }
}
