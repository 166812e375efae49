package com.fr.dp.integration.common.spi;

import com.fr.dp.integration.common.base.BaseObject;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.record.RecordSender;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * Reader插件基类
 */
public abstract class Reader extends BaseObject {

    /**
     * Reader插件job基类
     */
    public static abstract class Job extends AbstractJobPlugin {
        /**
         * 切分任务
         * @param adviceNumber 任务数(框架建议路数)
         * @return 每个线程对应一个配置对象
         */
        public abstract List<Configuration> split(int adviceNumber);
    }

    /**
     * Reader插件任务基类
     */
    public static abstract class Task<T extends RecordSender<?>> extends AbstractTaskPlugin {

        /**
         * 数据读取
         *
         * @param recordSender 数据发送器
         */
        public abstract void startRead(T recordSender);
    }

}
