/*
 * Lets memory-heavy work abort itself by calling one shared check, which throws when the runtime
 * memory load reports high.
 */
package com.fr.decision.system.monitor.interrupt;

import com.fr.decision.system.monitor.gc.load.BalancePromoterScoreAnalyzer;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;

/**
 * 内存负载高时中断耗内存的操作
 */
public class IntellijInterrupt {

    private static final IntellijInterrupt INSTANCE = new IntellijInterrupt();

    private IntellijInterrupt() {
    }

    public static IntellijInterrupt getInstance() {
        return INSTANCE;
    }

    /**
     * @param source 被中断的操作, 只用于异常信息, 可以为null
     * @throws IllegalStateException 内存负载达到高负载
     */
    public void interruptIfLoadHigh(Object source) {
        // The load is read anew on every call, and the message carries the source ("operation"
        // when it is null) and the current score.
        if (RuntimeMemoryLoad.getInstance().get().isHigh()) {
            throw new IllegalStateException(String.format("interrupted %s, memory load score: %s",
                    source == null ? "operation" : source, BalancePromoterScoreAnalyzer.get()));
        }
    }
}
