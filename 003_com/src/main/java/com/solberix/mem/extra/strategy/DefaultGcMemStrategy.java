/*
 * Adjusts the memory manager's maximum (MemManagerFactory.getMaxMem) from the old-generation
 * figures reported with each GC event. handle sends major GC events to dealMajorGC and minor ones
 * to dealMinorGC. Both turn the message into a GCRecord in bytes and, being synchronized, share
 * lastMajorGC, lastMinorGC and lastMaxMem. A major GC recomputes the max from free old space plus
 * precisely tracked use. A minor GC lowers the max when old use climbs fast, or raises it
 * gradually toward MAX_MEM when old use grows slowly after a major GC. New limits go out through
 * GlobalMemManagerFactory, and each decision is logged asynchronously.
 */
package com.solberix.mem.extra.strategy;

import com.solberix.mem.MemManagerFactory;
import com.solberix.mem.extra.common.GlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.mem.extra.common.MemoryCommonExecutors;
import com.fr.decision.system.monitor.gc.event.GcEvent;
import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.event.Event;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.CompletableFuture;

/**
 * 现在原则是相信jvm的gc进步速度比fine bi快多了.
 * 在jvm没收集的时候, 相信fine bi统计的数据. 在jvm收集后, 交给jvm收集的结果
 */
public class DefaultGcMemStrategy implements GcMemStrategy {
    /**
     * Either the last real major GC or a projected record set by handleMinorUpdateDown; it is the
     * baseline that minor GCs are measured against.
     */
    private volatile GCRecord lastMajorGC;
    /**
     * the one of younger
     */
    private volatile GCRecord lastMinorGC;

    /**
     * Max set by the last major-path update, or read after a major GC changed nothing; it is the
     * starting point for gradual minor raises.
     */
    private volatile long lastMaxMem;

    /**
     * env of max memory
     */
    private final long MAX_MEM = GlobalMemManagerFactory.invoke(GlobalMemManager::getMaxMemLimit, (long) (MemManagerFactory.getMaxMem() * 0.9));

    /**
     * Reserve read once from the global manager; it is subtracted from free old space when a new
     * max is computed.
     */
    private final long REMAIN_MEMORY;

    /**
     * Keeps a 5% margin below the computed max in updateCalculateMax.
     */
    private final double maxMemRatio = 0.95;

    /**
     * Used twice in isNeedMinorUpdateDown: as a fraction of MAX_MEM and as growth per second in
     * those fractions.
     */
    private final double upgradeCheckRatio = 0.05;

    /**
     * Timestamp for the placeholder baseline used before any GC has been recorded.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * Upper bound applied to the old-generation use estimates.
     */
    private final long old_max;

    /**
     * GcInfoMessage sizes are multiplied by this in parse to get bytes.
     */
    private static final long kb = 1024L;

    /**
     * Reads the reserve and the old-generation max once, so later changes to them are not seen.
     * GlobalManagerFactory.setUpAndInit installs the register before it first uses
     * MemStrategyFactory, whose INSTANCE builds this default strategy.
     */
    public DefaultGcMemStrategy() {
        GlobalMemManager globalMemManager = GlobalMemManagerFactory.getRegister().getGlobalMemManager();
        REMAIN_MEMORY = globalMemManager.getRemainMemory();
        old_max = globalMemManager.getOldMaxMem();
    }

    public GCRecord getLastMajorGC() {
        return lastMajorGC;
    }

    public GCRecord getLastMinorGC() {
        return lastMinorGC;
    }

    @Override
    public void handle(Event event, GcInfoMessage gcEventInfo) {
        // Any Throwable from either path is logged here rather than passed back to the event
        // source.
        try {
            // A non-GcEvent event fails this cast, and the catch below logs it.
            GcEvent gcEvent = (GcEvent) event;
            switch (gcEvent) {
                case MAJOR_GC:
                    dealMajorGC(gcEventInfo);
                    break;
                case MINOR_GC:
                    dealMinorGC(gcEventInfo);
                    break;
                default:FineLoggerFactory.getLogger().warn("mismatch gcevent type");
                    break;
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("trigger gc mem strategy error", e);
        }
    }

    /**
     * @param gcEventInfo minor gc info
     */
    public synchronized void dealMinorGC(GcInfoMessage gcEventInfo) {
        // Shared lastMinorGC is updated on every minor GC, whether or not the max changed.
        GCRecord gcRecord = parse(GcEvent.MINOR_GC, gcEventInfo);
        // 限定有效范围，在这个范围内的数据是可靠的
        if (!checkDangerMinorUpgrade(gcRecord)) {
            // Runs only when the danger check made no change, so a minor GC never both lowers and
            // raises the max.
            if (isNeedMinorUpdateUp(gcRecord)) {
                // lastMajorGC is non-null here because isNeedMinorUpdateUp returns false without
                // it.
                long interval = gcRecord.getTime() - lastMajorGC.getTime();

                // 默认更新
                int maxInterval = 1500000;
                // The raise grows linearly and reaches MAX_MEM 1,500,000 ms after the major GC.
                // Example: MAX_MEM 8000 MB, lastMaxMem 6000 MB, interval 375,000 ms gives
                // 2000*375000/1500000 = 500, so expectMax is 6500 MB.
                long expectMax = (long) ((MAX_MEM - lastMaxMem) * 1.0 * interval / maxInterval);
                expectMax = Math.min(expectMax + lastMaxMem, MAX_MEM);
                // This path only raises; a lower expectMax is logged but not applied.
                if (expectMax > MemManagerFactory.getMaxMem()) {
                    updateMax(expectMax);
                }
                logUpdate(gcRecord, expectMax, GcStrategyType.MINOR_UPDATE_UP);
            } else {
                logUpdate(gcRecord, MemManagerFactory.getMaxMem(), GcStrategyType.MINOR_TRIGGER);
            }

        }

        // each minor record
        lastMinorGC = gcRecord;
    }

    /**
     * 由于调整后的最大内存一定>实际使用。 minor gc过后出现新生代gc后老年代内存上涨超过了自己设置的最大内存
     *
     * @param gcRecord current minor gc
     * @return true if had do something( without anywhere)
     */
    public boolean checkDangerMinorUpgrade(GCRecord gcRecord) {
        // Only a minor GC that left more in the old generation than before it can trigger a
        // lowering.
        if (gcRecord.getOldAfterGC() <= gcRecord.getOldBeforeGC()) {
            return false;
        }
        GCRecord lastFullGc = getLastBasicGc();
        if (lastFullGc == null) {
            return false;
        }
        // Growth is tested first against the major baseline, then against the last minor GC, which
        // needs both records present.
        if (isNeedMinorUpdateDown(gcRecord, lastFullGc)) {
            // lastFullGc is passed as lastGc as well, so the growth is measured from the major
            // baseline itself.
            handleMinorUpdateDown(gcRecord, lastFullGc, lastFullGc);
            return true;
        } else if (lastMajorGC != null && lastMinorGC != null && isNeedMinorUpdateDown(gcRecord, lastMinorGC)) {
            handleMinorUpdateDown(gcRecord, lastFullGc, lastMinorGC);
            return true;
        }
        return false;
    }

    /**
     * Without a real major GC this returns a baseline with zero old use, dated at the last minor
     * GC or at construction, so all current old use counts as growth.
     */
    public GCRecord getLastBasicGc() {
        // 无论如何优先用major
        if (lastMajorGC != null) {
            return lastMajorGC;
        }
        GCRecord gcRecord = new GCRecord();
        if (lastMinorGC != null) {
            gcRecord.setTime(lastMinorGC.getTime());
        } else {
            gcRecord.setTime(startTime);
        }
        gcRecord.setOldBeforeGC(0);
        gcRecord.setOldAfterGC(0);
        gcRecord.setGcType(GcEvent.MAJOR_GC);
        return gcRecord;
    }

    /**
     * Projects the major GC that would follow: its old use is the baseline's plus the growth since
     * lastGc, capped at old_max. Example: baseline 2 GB, lastGc 3 GB, current 4 GB gives 3 GB. It
     * is typed MINOR_GC, so updateCalculateMax skips its raise branch and getOldUsed does not
     * double it.
     */
    public void handleMinorUpdateDown(GCRecord gcRecord, GCRecord lastFullGc, GCRecord lastGc) {
        GCRecord expectMajor = new GCRecord();
        expectMajor.setGcType(GcEvent.MINOR_GC);
        expectMajor.setOldBeforeGC(lastFullGc.getOldAfterGC());
        long expectOldAfter = gcRecord.getOldAfterGC() - lastGc.getOldAfterGC() + lastFullGc.getOldAfterGC();
        expectMajor.setOldAfterGC(Math.min(old_max, expectOldAfter));
        expectMajor.setTime(gcRecord.getTime());
        updateCalculateMax(expectMajor);
        logUpdate(gcRecord, MemManagerFactory.getMaxMem(), GcStrategyType.MINOR_UPDATE_DOWN);
        // The projection becomes the new baseline, and lastMinorGC is cleared so later minor GCs
        // are measured from it.
        lastMajorGC = expectMajor;
        lastMinorGC = null;
    }

    /**
     * 和前一个Minr的情况一起计算，在一些极限情况下, 只有最后结果大的情况下才会被触发
     * minor gc判断是否要调整组件参数
     *
     * @param gcRecord minor gc info
     * @return true if need update
     */
    public boolean isNeedMinorUpdateDown(GCRecord gcRecord, GCRecord lastGc) {
        // Both tests must pass. Example: with MAX_MEM 10 GB, a 1 GB rise gives ratio 0.1. Over
        // 1000 ms that is 0.1 per second, which passes. Over 4000 ms it is 0.025, which fails. A
        // zero time gap gives an infinite rate, which passes.
        long memoryInterval = gcRecord.getOldAfterGC() - lastGc.getOldAfterGC();
        double memoryRatio = memoryInterval / (double) MAX_MEM;
        if (memoryRatio > upgradeCheckRatio) {
            long timeInterval = gcRecord.getTime() - lastGc.getTime();
            double upgradeRatio = memoryRatio / timeInterval * 1000;
            if (upgradeRatio > upgradeCheckRatio) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param gcRecord minor gc info
     * @return true if need update up
     */
    public boolean isNeedMinorUpdateUp(GCRecord gcRecord) {
        if (lastMajorGC == null) {
            return false;
        }
        // No raise once the max is at least 90% of MAX_MEM minus the reserve.
        if (MemManagerFactory.getMaxMem() >= 0.9 * MAX_MEM - REMAIN_MEMORY) {
            return false;
        }

        long upgrade = gcRecord.getOldAfterGC() - lastMajorGC.getOldAfterGC();
        long interval = gcRecord.getTime() - lastMajorGC.getTime();
        // Only decides between 10 seconds and 30 minutes after the last major GC.
        if (interval < 10 * 1000 || interval > 30 * 60 * 1000) {
            return false;
        }
        if (upgrade == 0) {
            return interval > 60 * 1000L;
        }
        // Time for old use to reach old_max at the current rate. Example: 4 GB of headroom and 0.5
        // GB of growth in 5 minutes gives 40 minutes, so it raises. Shrinking old use gives a
        // negative value and no raise.
        long expectInterval = (long) ((old_max - lastMajorGC.getOldAfterGC()) * 1.0 * interval / upgrade);
        if (expectInterval >= 30 * 60 * 1000) {
            return true;
        } else if (expectInterval >= 5 * 60 * 1000) {
            // position of the expected interval between 5 and 30 minutes, compared with the current max ratio
            double ratio = (expectInterval - 5 * 60 * 1000) * 1.0 / (25 * 60 * 1000);
            double memRatio = lastMaxMem * 1.0 / MAX_MEM;
            return ratio > memRatio;
        }
        return false;
    }

    public synchronized void dealMajorGC(GcInfoMessage gcEventInfo) {
        // while, just deal most control item
        GCRecord gcRecord = parse(GcEvent.MAJOR_GC, gcEventInfo);
        // When no update is made, the current max still becomes lastMaxMem, so minor raises start
        // from it.
        if (!updateCalculateMax(gcRecord)) {
            lastMaxMem = MemManagerFactory.getMaxMem();
            logUpdate(gcRecord, lastMaxMem, GcStrategyType.MAJOR_TRIGGER);
        }
        lastMajorGC = gcRecord;
        lastMinorGC = null;

    }

    /**
     * expectMax is (MAX_MEM - oldUsed - REMAIN_MEMORY + preciseUsed) * 0.95. Example: 10, 4, 1 and
     * 2 GB give 6.65 GB. A current max of 8 GB is lowered to that. A current max of 5 GB is raised
     * to it, but only for a real MAJOR_GC record. Results are clamped to 0..MAX_MEM.
     */
    public boolean updateCalculateMax(GCRecord gcRecord) {
        // major gc过后需要更新最大内存
        long calculateMax = MemManagerFactory.getMaxMem();
        long afterGC = gcRecord.getOldAfterGC();
        long oldUsed = getOldUsed(gcRecord);
        oldUsed = Math.min(old_max, oldUsed);
        long oldFree = MAX_MEM - oldUsed;
        long calculateUsed = MemManagerFactory.getPreciseMem();
        // 如果内存即将被打爆, 则认为需要更新
        // 实际上，就算很不精确也行。因为不精确的过程其实就是触发major 过后重新校准一遍
        // 结果可能导致最后设置值偏小。
        double expectMax = (oldFree - REMAIN_MEMORY + calculateUsed) * maxMemRatio;
        if (calculateMax > expectMax) {
            // A current max of zero or below is left unchanged.
            if (calculateMax > 0) {
                calculateMax = (long) expectMax;
                calculateMax = Math.min(Math.max(0, calculateMax), MAX_MEM);
                logUpdate(gcRecord, calculateMax, GcStrategyType.MAJOR_UPDATE_DOWN);
                updateMax(calculateMax);
                lastMaxMem = calculateMax;
                return true;
            }
        } else if (calculateMax < MAX_MEM && afterGC < MAX_MEM && gcRecord.getGcType() == GcEvent.MAJOR_GC) {
            calculateMax = (long) expectMax;
            calculateMax = Math.min(Math.max(0, calculateMax), MAX_MEM);
            logUpdate(gcRecord, calculateMax, GcStrategyType.MAJOR_UPDATE_UP);
            updateMax(calculateMax);
            lastMaxMem = calculateMax;
            return true;
        }
        return false;
    }

    private void updateMax(long max) {
        GlobalMemManagerFactory.invokeVoid(m -> m.setMax(max));
    }

    /**
     * 为了避免callocation 后上涨在 major gc后自己没回收掉的情况
     * 底层行为是: old gc后，new gc再回来可能进入到old
     * 所以认为真实的old占用是 2* 从old出去之后的旧 -  老年代后
     */
    public long getOldUsed(GCRecord gcRecord) {
        // Doubling applies only to a major GC that leaves old use above 70% of old_max and higher
        // than before. Example: old_max 10, before 7.5, after 8 gives 8.5.
        if (gcRecord.getGcType() == GcEvent.MAJOR_GC && gcRecord.getOldAfterGC() > 0.7 * old_max && gcRecord.getOldAfterGC() > gcRecord.getOldBeforeGC()) {
            return Math.min(2 * gcRecord.getOldAfterGC() - gcRecord.getOldBeforeGC(), old_max);
        } else {
            return gcRecord.getOldAfterGC();
        }
    }


    /**
     * 用于记录gc日志到log系统里面
     *
     * @param record       gc record
     * @param calculateMax max memory after the update
     * @param labelPre     strategy type
     */
    private void logUpdate(final GCRecord record, final long calculateMax, final GcStrategyType labelPre) {
        // Reads max and use on the calling thread, so the log shows values at decision time even
        // though it is written later on logService.
        final long currentMax = MemManagerFactory.getMaxMem();
        final long currentUse = MemManagerFactory.getPreciseMem();
        CompletableFuture.runAsync(() -> FineLoggerFactory.getLogger().info("[GcListener] [time:{}] [type:{}] [maxMemBefore:{}] [maxMemAfter:{}] [afterGc:{}] [beforeGc:{}] [maxOld:{}] [current:{}]", record.getTime(), labelPre, currentMax, calculateMax, record.getOldAfterGC(), record.getOldBeforeGC(), old_max, currentUse), MemoryCommonExecutors.logService);
    }

    private GCRecord parse(GcEvent gcEvent, GcInfoMessage gcEventInfo) {
        GCRecord gcRecord = new GCRecord();
        gcRecord.setGcType(gcEvent);
        gcRecord.setOldAfterGC(gcEventInfo.getOldAfterUsed() * kb);
        gcRecord.setOldBeforeGC(gcEventInfo.getOldBeforeUsed() * kb);
        gcRecord.setTime(gcEventInfo.getGcStartTime());
        return gcRecord;
    }


}
