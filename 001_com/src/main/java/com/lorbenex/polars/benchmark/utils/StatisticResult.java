package com.lorbenex.polars.benchmark.utils;

import com.lorbenex.polars.benchmark.BenchmarkConf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 统计方法
 */
public class StatisticResult {
    /**
     * Writes and clears only after something has been appended. Both methods lock the class, so
     * concurrent calls write one at a time.
     */
    public static synchronized void out() {
        // StatisticInfo's lock is held from the write to the clear, so no item appended in
        // between is cleared unwritten.
        synchronized (StatisticInfo.class) {
            if (!StatisticInfo.isEmptyData()){
                writeInfo(BenchmarkConf.getOutPath());
                StatisticInfo.clearInfo();
            }
        }

    }

    public static synchronized void out2Path() {
        synchronized (StatisticInfo.class) {
            if (!StatisticInfo.isEmptyData()){
                writeInfo(BenchmarkConf.getOutPath());
                StatisticInfo.clearInfo();
            }
        }
    }
    public static synchronized void writeInfo(String path){
        // The file name comes from StatisticInfo.getTime(), which stays fixed once set. Repeated
        // writes therefore reuse the same name, and FileWriter appends to the earlier file.
        String name= "_benchmark_" + StatisticInfo.getFormatTime(StatisticInfo.getTime()) + ".csv";
        try {
            // A separator is added only when path does not already end with one.
            FileWriter fileWriter = new FileWriter(path.endsWith(File.separator) ? path + name : path + File.separator + name, true);
            try {
                fileWriter.write(StatisticInfo.getStatisticInfo());
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
