/*
 * Reads the output hook and report path from Properties and checks them, throwing RuntimeException
 * on bad input; the factory then reads both through the getters.
 */
package com.lorbenex.polars.benchmark.compare;

import java.util.Properties;

public class CsvCompareConf {
    /**
     * 支持：
     * console print
     * csv print
     */
    private static String resultHook;

    /**
     * 如需通过csv打印比对结果，需要在这里配置路径
     */
    private static String resultPath;


    public CsvCompareConf(Properties properties){
        resultHook = (String)properties.get("resultHook");
        resultPath = properties.getProperty("resultPath");
        if (null == resultHook || (!resultHook.trim().equalsIgnoreCase("csv") && !resultHook.trim().equalsIgnoreCase("Console"))) {
            throw new RuntimeException("检查resultHook是否正确");
        }
        // The path is checked only for the csv hook: split on dots it must give exactly two parts
        // ending in lowercase csv, so out/report.csv passes but ./report.csv, with three parts,
        // fails.
        if(resultHook.trim().equalsIgnoreCase("csv") && (resultPath==null || (resultPath.trim().split("\\.").length !=2) || !resultPath.trim().split("\\.")[1].equals("csv"))){
            throw new RuntimeException("检查结果报告是否为csv文件");
        }
    }

    public String getResultHook() {
        return resultHook;
    }

    public String getResultPath() {
        return resultPath;
    }

}
