/*
 * Shared instance whose check always passes, since the in-process queue needs no outside
 * configuration.
 */
package com.fr.mq.compenent;

import com.fr.mq.api.ConfigDetector;

/**
 * 默认（进程内）消息队列不依赖外部配置，总是可用
 */
public class DefaultConfigDetector implements ConfigDetector {

    public static final DefaultConfigDetector KEY = new DefaultConfigDetector();

    private DefaultConfigDetector() {
    }

    @Override
    public boolean detect() {
        return true;
    }
}
