/*
 * Checks the runtime memory load on some row counts past 10000 and throws a restriction exception,
 * carrying the balance score and row count, when the load is high.
 */
package com.solberix.api.result.restriction;

import com.solberix.exception.DSIntellijRestrictionException;
import com.fr.decision.system.monitor.gc.load.BalancePromoterScoreAnalyzer;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;

public class IntellijRestriction implements Restriction {
    private static final int CHECK_COUNT = 0xff;
    private static final int OUT_OF_CHECK_COUNT = 10000;

    @Override
    public boolean isOutOfRestriction(int rowCount) {
        // The load is read only above 10000 rows and on multiples of 255; for example 10200, which
        // is 255 times 40, triggers a check, but 10201 does not.
        if (rowCount > OUT_OF_CHECK_COUNT && rowCount % CHECK_COUNT == 0) {
            return RuntimeMemoryLoad.getInstance().get().isHigh();
        }
        return false;
    }

    @Override
    public void handleIfOut(int rowCount) {
        if (isOutOfRestriction(rowCount)) {
            throw new DSIntellijRestrictionException(String.format("score: %s, rowCount %s", BalancePromoterScoreAnalyzer.get(), rowCount));
        }
    }
}
