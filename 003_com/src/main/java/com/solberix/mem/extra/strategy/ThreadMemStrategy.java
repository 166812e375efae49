package com.solberix.mem.extra.strategy;

import com.solberix.mem.extra.thread.GlobalThreadMemManager;

/**
 * 线程间自动调节的规则，可以单独启动和停止
 */
public interface ThreadMemStrategy {
    /**
     * 基于线程级别的内存处理
     *
     * @param threadMemManagers memory managers of the running threads
     */
    void handle(GlobalThreadMemManager[] threadMemManagers);
}
