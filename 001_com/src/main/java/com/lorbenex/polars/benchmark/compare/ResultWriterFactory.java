/*
 * Maps the configured hook, trimmed and compared without case, to a console or CSV writer and
 * returns null for any other value; CsvCompareConf rejects other values before this.
 */
package com.lorbenex.polars.benchmark.compare;

public class ResultWriterFactory {
    public ResultWriter createWriter(CsvCompareConf csvCompareConf){
        String resultHook = csvCompareConf.getResultHook();
        String resultPath = csvCompareConf.getResultPath();
        if(resultHook.trim().equalsIgnoreCase("Console")){
            return new ResultConsoleWriter(resultHook);
        }else if(resultHook.trim().equalsIgnoreCase("Csv")){
            return new ResultCsvWriter(resultHook,resultPath);
        }else {
            return null;
        }
    }
}
