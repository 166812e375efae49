/*
 * Static holder for a process-wide InnerSizeRecorder supplier. By default the supplier gives a
 * recorder that ignores every report, and register swaps the supplier. The report helpers size an
 * object or a double array and pass the byte count to the recorder's OOM-checking report.
 */
package com.solberix.mem;

import com.solberix.mem.model.SizeOfEstimator;

import java.util.function.Supplier;

/**
 * 在某些与内存有关的包结构下，需要在算法中统计其中的对象大小，基于此需求，统计信息链必须引入，
 * 而该类封装了必要的注册过程。
 */
public class InnerSizeRecorderFactory {
    private static Supplier<InnerSizeRecorder> recorderSupplier = InnerSizeRecorderFactory::getEmptyRecorder;

    public static InnerSizeRecorder getRecorder() {
        // The supplier is called on each lookup.
        return recorderSupplier.get();
    }

    /**
     * 为某个实例注入统计功能
     *
     * @param recorderSupplier 统计器的提供者
     */
    public static void register(Supplier<InnerSizeRecorder> recorderSupplier) {
        InnerSizeRecorderFactory.recorderSupplier = recorderSupplier;
    }

    public static InnerSizeRecorder getEmptyRecorder() {
        return new InnerSizeRecorder() {
            @Override
            public boolean reportDelta(long delta) {
                return true;
            }

            @Override
            public void reportDeltaWithOOMCheck(long delta) {

            }
        };
    }

    public static void reportDeltaObjectWithOOMCheck(Object object) {
        getRecorder().reportDeltaWithOOMCheck(SizeOfEstimator.sizeOf(object).value());
    }

    public static void reportSummaryCacheWithOOMCheck(double[][] summary) {
        getRecorder().reportDeltaWithOOMCheck(sizeOfSummaryArray(summary));
    }

    public static void reportSummaryCacheWithOOMCheck(double[] summary) {
        getRecorder().reportDeltaWithOOMCheck(sizeOfSummaryArray(summary));
    }

    public static long sizeOfSummaryArray(double[] doubles) {
        long delta = 0L;
        // Counts 8 bytes per double and nothing for the array header; a null array counts as zero.
        if (doubles != null) {
            delta = doubles.length * 8L;
        }
        return delta;
    }

    public static long sizeOfSummaryArray(double[][] doubles) {
        long delta = 0L;
        if (doubles != null) {
            for (double[] s : doubles) {
                // Null rows add nothing. For {{1,2,3}, null, {4}} the count is 4 elements, and 4 ×
                // 8 gives 32 bytes.
                delta += s == null ? 0 : s.length;
            }
            delta *= 8L;
        }
        return delta;
    }
}
