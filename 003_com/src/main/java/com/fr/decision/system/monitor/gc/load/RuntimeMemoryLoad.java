/*
 * Singleton whose get recomputes the level from the current memory score on each call, remembers
 * it, and fires CHANGE only when it differs from the last level. Because last starts at LOW, a
 * first call fires only for a higher level. get is synchronized, so concurrent calls fire once per
 * change.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.event.EventDispatcher;

/**
 * 当前的内存负载等级; 等级变化时发出 LoadLevelEvent.CHANGE
 */
public class RuntimeMemoryLoad {

    private static final RuntimeMemoryLoad INSTANCE = new RuntimeMemoryLoad();

    private volatile LoadLevel last = LoadLevel.LOW;

    private RuntimeMemoryLoad() {
    }

    public static RuntimeMemoryLoad getInstance() {
        return INSTANCE;
    }

    public synchronized LoadLevel get() {
        LoadLevel current = LoadLevel.fromScore(BalancePromoterScoreAnalyzer.get());
        LoadLevel previous = last;
        last = current;
        if (current != previous) {
            EventDispatcher.fire(LoadLevelEvent.CHANGE, new LoadLevelWrapper(current));
        }
        return current;
    }
}
