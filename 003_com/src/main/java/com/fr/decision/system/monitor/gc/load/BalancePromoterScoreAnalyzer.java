/*
 * Turns old-generation memory into a score from 0 to 100: used times 100 over max, capped at 100,
 * and 0 when max is not positive. For example, 300 used of 400 gives 75.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.decision.system.monitor.gc.load.memory.MemoryDetail;
import com.fr.decision.system.monitor.gc.load.memory.MemoryDetailProvider;

/**
 * 内存负载分数: 老年代用量占上限的百分比
 */
public class BalancePromoterScoreAnalyzer {

    private BalancePromoterScoreAnalyzer() {
    }

    /**
     * @return 0到100的分数
     */
    public static double get() {
        MemoryDetail detail = MemoryDetailProvider.getMemoryDetail();
        if (detail.getOldGenMax() <= 0) {
            return 0;
        }
        return Math.min(100, detail.getOldGenUsed() * 100.0 / detail.getOldGenMax());
    }
}
