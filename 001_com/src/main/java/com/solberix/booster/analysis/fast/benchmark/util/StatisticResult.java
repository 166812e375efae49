/*
 * Flushes buffered results: out writes the CSV file, inserts the rows into the database and then
 * clears the buffer, while out2Path only writes the file and clears. Both hold this class's lock
 * through static synchronized and also StatisticInfo's lock.
 */
package com.solberix.booster.analysis.fast.benchmark.util;

import com.solberix.booster.analysis.fast.benchmark.BenchmarkConf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StatisticResult {
    public static synchronized void out(){
        // StatisticInfo's lock is held from the write to the clear, so no item appended in
        // between is cleared unwritten.
        synchronized (StatisticInfo.class) {
            if(!StatisticInfo.isEmptyData()){
                writeInfo(BenchmarkConf.getOutPath());
                //out to db
                System.out.println("export result to db");
                // If insert throws, clearInfo is skipped and the items stay buffered, so the next
                // out writes them again together with any new ones.
                StatisticDBRecorder.insert(StatisticInfo.getStatisticItems());
                StatisticInfo.clearInfo();
            }
        }


    }

    public static synchronized void out2Path(){
        synchronized (StatisticInfo.class) {
            if(!StatisticInfo.isEmptyData()){
                writeInfo(BenchmarkConf.getOutPath());
                StatisticInfo.clearInfo();
            }
        }

    }

    public static synchronized void writeInfo(String path){
        // The name depends only on StatisticInfo.getTime, which stays fixed once set, so every
        // write in a run targets the same file, and FileWriter without append truncates it each
        // time.
        String name ="_benchmark_"+ StatisticInfo.getFormatTime(StatisticInfo.getTime())+".csv";
        try {
            FileWriter fileWriter ;
            // Adds a separator only when one is missing; on a "/" system, "out" becomes
            // "out/_benchmark_...csv", and "out/" is used as is.
            if(path.endsWith(File.separator)){
                fileWriter = new FileWriter(path+name);
            }else{
                fileWriter = new FileWriter(path + File.separator + name);
            }
            try {
                fileWriter.write(StatisticInfo.getStatisticInfo());
            } finally {
                // Closes the file in finally so the handle is released even when the write throws.
                fileWriter.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }
}
