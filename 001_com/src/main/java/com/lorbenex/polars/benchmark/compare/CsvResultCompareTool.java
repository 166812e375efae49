/*
 * Compares a baseline benchmark CSV with a strategy CSV case by case and writes a grouped report.
 * main checks its arguments, builds a CsvCompareConf and a ResultWriter, then calls showResult.
 * showResult calls parseResult to sort case ids into buckets and sum scores, rereads both files in
 * full, and writes the matching rows through the writer. The static header list propers is filled
 * from the strategy file's first row and shared by parsing and printing.
 */
package com.lorbenex.polars.benchmark.compare;

import com.lorbenex.polars.jooq.tools.csv.CSVReader;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.FileUtils;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CsvResultCompareTool {

    /**
     * Column names from the strategy file's first row, filled only while empty, so later calls in
     * the same JVM keep the first header; also printed as the header row of each report entry.
     */
    private static List<String> propers = new ArrayList<>();

    /**
     * Tolerance in percent, giving the 0.95 and 1.05 factors used to decide whether a time
     * changed.
     */
    private static int allowErr = 5;

    /**
     * Compares strategy results with baseline results by case id. Buckets are returned in
     * insertion order, and two averages (measure, then con) are added under 性能平均分. An IOException
     * here is passed on to the caller.
     */
    public static Map<String,List>parseResult(String baseLinePath,String StrategyPath) throws IOException {
        // Running score sums for measure time and for con time; each shared case adds to at most
        // one of them.
        float avgScore = 0;
        float avgConScore = 0;
        Map<String,List> res = createResContainer();
        CSVReader csvReader = null;
        try {
            //获取属性
            csvReader= new CSVReader(new FileReader(StrategyPath));
            String[] firstLine;
            // The header is taken only if the file has a first row and propers is still empty.
            if((firstLine=csvReader.readNext())!=null && (propers.size()==0)){
                for (String s : firstLine) {
                    propers.add(s);
                }
            }

            CsvResultParser parser = new CsvResultParser(propers);
            //结果数据key:用例,value:case数据
            Map<String, Case> StrategyResSet = parser.parseCSV(StrategyPath);
            // The baseline is parsed with the strategy header as its column list.
            Map<String, Case> baseLineResSet = parser.parseCSV(baseLinePath);
            //遍历strategy结果
            for (String newUUID : StrategyResSet.keySet()) {
                if(baseLineResSet.containsKey(newUUID)){
                    //旧用例判断
                    boolean isNormal = true;
                    Case oldCase = baseLineResSet.get(newUUID);
                    Case newCase = StrategyResSet.get(newUUID);
                    // A cpu count mismatch on any shared case aborts the whole comparison with a
                    // RuntimeException.
                    if(oldCase.getCpuCount()!=newCase.getCpuCount()){
                        isNormal=false;
                        throw new RuntimeException("cpu配额不一致:"+"[旧用例CpuCount]="+oldCase.getCpuCount()+" "+"[新用例CpuCount]="+newCase.getCpuCount());
                    }
                    // Degraded when the old time is below 95% of the new and 95% of the old
                    // exceeds 100, for measure or con time. Example: old 200, new 220 gives 200 <
                    // 209 and 190 > 100, so degraded; old times up to about 105 are never flagged.
                    if((oldCase.getAvgMeasureTime()<((100-allowErr)/100.0)*newCase.getAvgMeasureTime() && ((100-allowErr)/100.0)*oldCase.getAvgMeasureTime()>100)
                            || (oldCase.getAvgConTime()<((100-allowErr)/100.0)*newCase.getAvgConTime() && ((100-allowErr)/100.0)*oldCase.getAvgConTime()>100)){
                        //性能下降
                        isNormal=false;
                        res.get("性能下降用例").add(newUUID);
                    }
                    // Improved when the old time exceeds 105% of the new; the size guard still
                    // uses 0.95. Example: old 220, new 200 gives 220 > 210 and 209 > 100. This is
                    // checked apart from degradation, so a case whose measure time rose while its
                    // con time fell lands in both lists.
                    if((oldCase.getAvgMeasureTime()>((100+allowErr)/100.0)*newCase.getAvgMeasureTime() && ((100-allowErr)/100.0)*oldCase.getAvgMeasureTime()>100)
                            || (oldCase.getAvgConTime()>((100+allowErr)/100.0)*newCase.getAvgConTime() && ((100-allowErr)/100.0)*oldCase.getAvgConTime()>100)){
                        //性能提升
                        isNormal=false;
                        res.get("性能提升用例").add(newUUID);
                    }
                    // Failed when the strategy has more con failures or any non-empty error info;
                    // getErrorInfo must not return null here.
                    if(oldCase.getConFailedCount()<newCase.getConFailedCount() || !newCase.getErrorInfo().equals("")){
                        //失败用例多了
                        isNormal=false;
                        res.get("失败用例").add(newUUID);
                    }
                    // Unchanged only when none of the three checks above listed the case.
                    if(isNormal){
                        res.get("性能无变化用例").add(newUUID);
                    }
                    // Measure times are scored when both are nonzero, else con times when both are
                    // nonzero, else the case adds no score. The value is larger over smaller minus
                    // one, negated when the new time is larger, so a faster strategy run scores
                    // positive.
                    if(!(oldCase.getAvgMeasureTime()==0 || newCase.getAvgMeasureTime()==0)){
                        //取绝对值：avg1/avg2-1
                        double value = Math.max(oldCase.getAvgMeasureTime(),newCase.getAvgMeasureTime())/Math.min(oldCase.getAvgMeasureTime(),newCase.getAvgMeasureTime())-1;
                        //计算性能分
                        //oldCase耗时大，性能提升，得分+
                        if(oldCase.getAvgMeasureTime()<newCase.getAvgMeasureTime()){
                            value=-value;
                        }
                        avgScore+=value;
                    }else if (!(oldCase.getAvgConTime()==0 || newCase.getAvgConTime()==0)){
                        //取绝对值：avg1/avg2-1
                        double value = Math.max(oldCase.getAvgConTime(),newCase.getAvgConTime())/Math.min(oldCase.getAvgConTime(),newCase.getAvgConTime())-1;
                        //计算性能分
                        if(oldCase.getAvgConTime()<newCase.getAvgConTime()){
                            value=-value;
                        }
                        avgConScore+=value;
                    }else {
                        continue;
                    }
                }else {
                    // New ids get no failure, performance or score checks.
                    res.get("新增用例").add(newUUID);
                }
            }
            //计算性能分，平均分
            res.get("性能平均分").add(avgScore / StrategyResSet.size());
            res.get("性能平均分").add(avgConScore / StrategyResSet.size());
        } catch (IOException e) {
            throw e;
        }finally {
            // Closes the header reader on every path, including the cpu mismatch exception.
            if (csvReader != null) {
                csvReader.close();
            }
        }
        return res;
    }

    /**
     * A new LinkedHashMap per call keeps buckets in this order, and every key read by parseResult
     * and showResult is created here, so their get calls find a list.
     */
    private static Map<String, List> createResContainer() {
        Map<String, List> res = new LinkedHashMap<>();
        List<String> keys = new ArrayList<>();
        //报告内容
        res.put("新增用例",new ArrayList<>());
        res.put("性能下降用例",new ArrayList<>());
        res.put("性能提升用例",new ArrayList<>());
        res.put("失败用例",new ArrayList<>());
        res.put("性能无变化用例",new ArrayList<>());
        res.put("性能平均分",new ArrayList<>());
        return res;
    }


    /**
     * 根据实际需求打印结果
     * 1.console打印,csv打印等
     */
    public static void showResult(String baseLinePath, String StrategyPath, ResultWriter writer) throws IOException {
        try {
            //结果解析
            Map<String,List> resMap =parseResult(baseLinePath,StrategyPath);
            //根据实际需求打印结果
            Map<String, List> onlyPrintNewMap = new HashMap() {{
                put("新增", resMap.get("新增用例"));
                put("失败", resMap.get("失败用例"));

            }};

            Map<String, List> PrintAllMap = new HashMap() {{
                put("性能下降", resMap.get("性能下降用例"));
                put("性能提升", resMap.get("性能提升用例"));
                put("性能无变化", resMap.get("性能无变化用例"));
            }};


            Map<String,ArrayList> csvMap = new HashMap() {{
                put("strategy",new ArrayList<String[]>());
                put("baseLine",new ArrayList<String[]>());
            }};

            // Both files are opened again and read in full, header included, so each id lookup
            // below scans these lists.
            Map<String,CSVReader> readerMap = new HashMap() {{
                put("strategy",new CSVReader(new FileReader(StrategyPath)));
                put("baseLine",new CSVReader(new FileReader(baseLinePath)));
            }};

            //将strategy和baseLine的csv都读到内存中，方便后面处理
            try {
                for (Map.Entry<String, CSVReader> reader : readerMap.entrySet()) {
                    String[] line;
                    while ((line = reader.getValue().readNext()) != null) {
                        csvMap.get(reader.getKey()).add(line);
                    }
                }
            } finally {
                // Readers are closed even when a read fails.
                for (CSVReader r : readerMap.values()) {
                    r.close();
                }
            }

            // Reset after each bucket, so each non-empty bucket prints its title once and empty
            // buckets print none.
            Boolean isAddHead=false;
            //只打印新增相关信息
            for (Map.Entry<String, List> entry : onlyPrintNewMap.entrySet()) {
                String name = entry.getKey();
                List list=entry.getValue();
                Iterator iterator = list.iterator();
                if (list.size() != 0 && !isAddHead) {
                    writer.addResult(name + "用例:\n");
                    isAddHead=true;
                }
                while (iterator.hasNext()) {
                    //UUID=csv数据id
                    String UUID = (String)iterator.next();
                    try {
                        ArrayList<String[]> strategyList = csvMap.get("strategy");
                        //strategy
                        strategyList.forEach(l -> {
                            // A row matches when its first three cells joined by underscores equal
                            // the id, e.g. cells a, b, c match a_b_c; each match prints the header
                            // row, then the strategy row, every cell followed by a comma. A row
                            // shorter than three cells throws, and the catch below prints it and
                            // goes on with the next id.
                            if ((l[0] + "_" + l[1] + "_" + l[2]).equals(UUID)) {
                                writer.addResult(",");
                                for (String s : propers) {
                                    writer.addResult(s+",");
                                }
                                writer.addResult("\n");
                                writer.addResult("strategy用例:,");
                                for (String s : l) {
                                    writer.addResult(s+",");
                                }
                                writer.addResult("\n");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isAddHead=false;
            }
            //打印全部信息
            for (Map.Entry<String, List> entry : PrintAllMap.entrySet()) {
                String name = entry.getKey();
                List<String> list=entry.getValue();
                Iterator iterator = list.iterator();
                if (list.size() != 0 && !isAddHead) {
                    writer.addResult(name + "用例:\n");
                    isAddHead=true;
                }
                while (iterator.hasNext()) {
                    String UUID = (String)iterator.next();
                    ArrayList<String[]> strategyList = csvMap.get("strategy");
                    // Unlike the loop above, an exception here is not caught and ends showResult
                    // after writer.finish runs.
                    strategyList.forEach(l -> {
                        if ((l[0] + "_" + l[1] + "_" + l[2]).equals(UUID)) {
                            writer.addResult(",");
                            for (String s : propers) {
                                writer.addResult(s+",");
                            }
                            writer.addResult("\n");
                            writer.addResult("strategy用例:,");
                            for (String s : l) {
                                writer.addResult(s+",");
                            }
                            writer.addResult("\n");
                        }
                    });
                    // Skipping strategy leaves only the baseline list, so the matching baseline
                    // row prints under the strategy row.
                    for (Map.Entry<String, ArrayList> entrySet : csvMap.entrySet()) {
                        if(entrySet.getKey().equals("strategy")){
                            continue;
                        }
                        ArrayList<String[]> lines = entrySet.getValue();
                        lines.forEach(l -> {
                            //打印对应条目
                            if ((l[0] + "_" + l[1] + "_" + l[2]).equals(UUID)) {
                                writer.addResult(entrySet.getKey() + "用例:,");
                                for (String s : l) {
                                    writer.addResult(s+",");
                                }
                                writer.addResult("\n");
                            }
                        });
                    }
                }
                isAddHead=false;
            }
            } catch(IOException e){
                throw e;
             }finally{
            // finish runs on every path, so a CSV report is flushed and closed even when parsing
            // throws.
            writer.finish();
        }
    }



    public static void main(String[] args) throws IOException {

        // Arguments are the properties file, the baseline path and the strategy path, in that
        // order.
        Preconditions.checkArgument(args.length==3,"请检查输入参数: args[0]=csvCompare.properties args[1]=baseLinePath args[2]=StrategyPath");
        String csvCompareFilePath = args[0];
        String baseLinePath = args[1];
        String StrategyPath = args[2];
        // Split on dots the config name must give exactly two parts, the second being properties:
        // compare.properties passes, conf/v1.compare.properties does not.
        if((csvCompareFilePath.split("\\.").length != 2) || !csvCompareFilePath.split("\\.")[1].equals("properties")) {
            throw new RuntimeException("配置不符合预期");
        }
        Properties properties = FileUtils.readProperties(Paths.get(csvCompareFilePath));
        CsvCompareConf conf=new CsvCompareConf(properties);
        ResultWriterFactory writerFactory = new ResultWriterFactory();

        // The hook was already checked by CsvCompareConf, so the factory returns a writer here.
        ResultWriter writer = writerFactory.createWriter(conf);
        showResult(baseLinePath,StrategyPath,writer);
    }

}
