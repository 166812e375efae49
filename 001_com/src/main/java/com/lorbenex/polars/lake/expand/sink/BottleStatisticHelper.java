/*
 * Combines pure flush-timing checks on a BottleStatistic with thin calls that forward counter and
 * timestamp updates to a given BottleStatisticStore; it keeps no state of its own.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BottleStatistic;
import com.lorbenex.polars.lake.expand.ExpectInterval;

import java.util.Optional;

public class BottleStatisticHelper {

    /**
     * Passive flush count above which a bottle counts as asleep.
     */
    private static final int SLEEP_COUNT = 32;

    public void increaseCount(BottleStatisticStore manager, String bottleKey) {
    }

    public boolean needFlush(BottleStatistic bottleStatistic,
                             long currentTime,
                             ExpectInterval expectInterval) {
        return needFlush(bottleStatistic, currentTime, expectInterval, 1f);
    }

    public Optional<BottleStatistic> getStatistic(BottleStatisticStore manager, String bottleKey) {
        return manager.getBottleStatistic(bottleKey);
    }

    /**
     * Scales the interval by ratio and truncates the result to int: a 1000 ms interval with ratio
     * 0.5 gives 500 ms.
     */
    public boolean needFlush(BottleStatistic bottleStatistic,
                             long currentTime,
                             ExpectInterval expectInterval, float ratio) {
        return needFlush(bottleStatistic,
                currentTime,
                (int) (expectInterval.getMs() * ratio));
    }

    /**
     * True only when the time since the last flush is strictly greater than the interval: with
     * last flush 5000 and interval 1000, current time 6000 gives false and 6001 gives true.
     */
    public boolean needFlush(BottleStatistic bottleStatistic,
                             long currentTime,
                             int expectIntervalMs) {
        if(currentTime - bottleStatistic.getLastFlushTimeStamp()
                > expectIntervalMs) {
            return true;
        }
        return false;
    }

    public void increasePassiveCount(BottleStatisticStore manager, String bottleKey) {
        manager.increaseBottlePassiveCount(bottleKey);
    }

    /**
     * Strictly greater than SLEEP_COUNT, so a count of 32 passive flushes is still awake and 33 is
     * asleep.
     */
    public boolean isSleep(BottleStatistic bottleStatistic) {
        if(bottleStatistic.getPassiveFlushCount() > SLEEP_COUNT) {
            return true;
        }
        return false;
    }

    public void cleanPassiveCount(BottleStatisticStore manager, String bottleKey) {
        manager.cleanBottlePassiveCount(bottleKey);
    }

    public void setLastFlush(BottleStatisticStore manager,
                             String bottleKey,
                             long lastFlush) {
        manager.saveLastFlushTimestamp(bottleKey, lastFlush);
    }
}
