/*
 * Runs a standalone monitor that connects to the cluster master in direct mode and schedules two
 * repeating jobs on one two-thread pool. Every slowQueryIntervalMills, one job asks the analyser
 * for tasks in the last interval that took longer than the threshold. It drops names starting with
 * "Operation" or "profile" and posts the rest to one webhook. Every
 * historyTaskAnalyseIntervalSeconds, the other job posts average execution time, average queue
 * time and task counts for consecutive fixed-length windows to a second webhook. Both jobs build
 * the same text-message JSON shape and send it through sendMessage2Url.
 */
package com.lorbenex.polars.hihidata.tool;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.hihidata.operation.JsyFormulaColNameProcessor;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.operation.FormulaColNameProcessor;
import com.lorbenex.polars.operation.analyse.MemoryTaskInfoAnalyser;
import com.lorbenex.polars.operation.analyse.TaskInfoAnalyser;
import com.lorbenex.polars.report.common.base.Joiner;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.spi.constant.sys.table.TasksTableMeta;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 慢查询通知，监视器，从指标表中读取是否有超过预设的任务执行时间
 */


public class SlowQueryNotify {

    /**
     * All settings are read before connecting, so a missing webhook throws
     * IllegalArgumentException and the process ends before Driver.init or any scheduling happens.
     */
    public static void main(String[] args) {
        // Read only from the environment; the default of 14400 seconds shows in the history
        // message as 4.0 hours.
        final long historyTaskAnalyseIntervalSeconds = Long.parseLong(Optional.ofNullable(System.getenv("history.task.analyse.interval.seconds"))
                .orElse("14400").trim());
        // The environment variable wins over the system property. When both are absent the inner
        // orElse yields null, the outer Optional is empty, and 600000 ms is used. The value serves
        // as both the look-back window and the schedule delay.
        final long slowQueryIntervalMills = Long.parseLong(
                Optional.ofNullable(
                        Optional.ofNullable(System.getenv("SLOW_QUERY_CHECK_INTERVAL_MILLS"))
                                .orElse(System.getProperty("slow_query.check_interval_mills")))
                        .orElse("600000").trim());
        // Read only from a system property, unlike the other settings, and required.
        final String webhookUrl = Optional.ofNullable(System.getProperty("slow_query.webhook"))
                .orElseThrow(() -> new IllegalArgumentException("provide webhook url using -Dslow_query.webhook=<webhook_url>"));
        // Environment variable first, then system property; absent from both, startup throws.
        final String historyAnalyseWebHook = Optional.ofNullable(Optional.ofNullable(System.getenv("HISTORY_TASK_ANALYSE_WEBHOOK"))
                .orElse(System.getProperty("history.task.analyse.webhook")))
                .orElseThrow(() -> new IllegalArgumentException("provide webhook url using -Dhistory.task.analyse.webhook=<webhook_url>"));
        // 超过这个时间的任务就算超时，单位是毫秒
        final long slowQueryThresholdMills = Long.parseLong(Optional.ofNullable(Optional.ofNullable(System.getenv("SLOW_QUERY_CHECK_THRESHOLD_MILLS"))
                .orElse(System.getProperty("slow_query.threshold_mills")))
                .orElse("60000"));
        final ClusterServerConfig systemConfig = ClusterServerConfig.createSystemConfig();
        // Connects in direct mode to the master IP and preferred port from the system-wide cluster
        // config, before Driver.create is called for the analyser.
        Driver.init(Config.newBuilder()
                .setDirectMode()
                .setServerIP(systemConfig.getClusterMasterIP())
                .setServerPreferPort(systemConfig.getClusterMasterPort()).build());
        // Two threads for two periodic jobs, so one job's slow webhook call does not hold up the
        // other's run.
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2);
        // One analyser instance is shared by both jobs; its formula column names pass through
        // JsyFormulaColNameProcessor.
        Analyser analyser = new Analyser(Space.create(Driver.create()), new JsyFormulaColNameProcessor());
        // The history job is scheduled first, and its first run waits one full interval.
        addQueryHistory(scheduledExecutorService, historyTaskAnalyseIntervalSeconds, historyAnalyseWebHook, analyser);
        // 每隔slowQueryIntervalMills毫秒查询一次指标表
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            // Exceptions are caught inside the task because ScheduledExecutorService suppresses
            // every later run of a periodic task once a run throws.
            try {
                final long now = System.currentTimeMillis();
                // Each run looks back exactly one interval from its own start time, as [now -
                // interval, now].
                final List<String> tasks = analyser.overTimeQueryTask(now - slowQueryIntervalMills, now, slowQueryThresholdMills
                ).stream().filter(s -> !s.startsWith("Operation") && !s.startsWith("profile")).collect(Collectors.toList());
                // An empty result only logs to stdout, and no webhook call is made.
                if (tasks.isEmpty()) {
                    System.out.println("no time out tasks");
                    return;
                }
                // Capacity 2 with load factor 1 lets the map hold its two entries without
                // resizing.
                Map<String, Object> obj = new HashMap<>(2, 1);
                Map<String, Object> text = new HashMap<>(2, 1);
                // Integer division gives whole seconds: the defaults 600000 and 60000 print as
                // 600s and 60s, and a 1500 ms threshold would print as 1s. MessageFormat applies
                // locale number grouping, so values of 1000 seconds or more may print with a
                // separator. Task names follow, one per line.
                text.put("content", MessageFormat.format("最近{0}s内耗时超过{1}s的任务\n{2}", slowQueryIntervalMills / 1000, slowQueryThresholdMills / 1000, Joiner.on("\n").join(tasks)));
                text.put("mentioned_list", ImmutableList.of());
                obj.put("msgtype", "text");
                obj.put("text", text);
                // The third argument is only printed locally after the POST completes.
                sendMessage2Url(obj, webhookUrl, "Failed Tasks : " + tasks.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0, slowQueryIntervalMills, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules the history report with an initial delay and a fixed delay both equal to the
     * interval. Each run reports on a window exactly one interval long.
     */
    private static void addQueryHistory(ScheduledExecutorService scheduledExecutorService, final long historyTaskAnalyseIntervalSeconds, String historyAnalyseWebHook, TaskInfoAnalyser analyser) {
        // 每隔historyTaskAnalyseIntervalSeconds秒查询一次指标表
        final long[] startTime = {-1};
        // The one-element array is a mutable holder because the lambda cannot reassign a captured
        // local. Only this task touches it, and fixed-delay runs never overlap.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            try {
                // 起始时间
                if (startTime[0] == -1) {
                    // On the first run the window ends at the current time: with 14400 s and a
                    // first run at time T, it is [T - 14400000, T].
                    startTime[0] = System.currentTimeMillis() - historyTaskAnalyseIntervalSeconds * 1000;
                } else {
                    // Later runs shift the window by exactly one interval, [T, T + 14400000] next,
                    // so windows neither overlap nor leave gaps, whenever the run actually fires.
                    // The start moves before the queries, so a run that throws still advances to
                    // the next window.
                    startTime[0] += historyTaskAnalyseIntervalSeconds * 1000;
                }
                final long endTime = startTime[0] + historyTaskAnalyseIntervalSeconds * 1000;
                // Three separate analyser queries share the same start and end.
                final Map<String, Double> queryTaskAvgExecutionTime = analyser.getQueryTaskAvgExecutionTime(startTime[0], endTime);
                final Map<String, Double> queryTaskAvgQueueTime = analyser.getQueryTaskAvgQueueTime(startTime[0], endTime);
                final Map<String, Integer> tasksNumberInEachWorkerNode = analyser.getTasksNumberInEachWorkerNode(startTime[0], endTime);
                Map<String, Object> obj = new HashMap<>(2, 1);
                Map<String, Object> text = new HashMap<>(3, 1);
                // Hours are computed in floating point: 14400 seconds gives 4.0 and 5400 gives
                // 1.5.
                String botMessage = String.format("最近%sH各节点运行任务情况\n任务平均执行时间:\n%s\n任务平均排队时间:\n%s\n任务数量:\n%s",
                        (double) historyTaskAnalyseIntervalSeconds / 60 / 60,
                        formatDoubleMap2String(queryTaskAvgExecutionTime),
                        formatDoubleMap2String(queryTaskAvgQueueTime),
                        formatIntegerMap2String(tasksNumberInEachWorkerNode)
                );
                text.put("content", botMessage);
                text.put("mentioned_list", ImmutableList.of());
                obj.put("msgtype", "text");
                obj.put("text", text);
                // The full message text is also echoed to stdout after the POST.
                sendMessage2Url(obj, historyAnalyseWebHook, botMessage
                );

            } catch (Throwable e) {
                // Catching Throwable rather than Exception keeps Errors as well from cancelling
                // the periodic task.
                e.printStackTrace();
            }
        }, historyTaskAnalyseIntervalSeconds, historyTaskAnalyseIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Serializes the map with a new Jackson ObjectMapper, POSTs it as application/json and creates
     * a fresh HTTP client for each call. Try-with-resources closes the response and then the
     * client, even if reading fails. Serialization and I/O exceptions propagate to the scheduled
     * task's catch.
     */
    private static void sendMessage2Url(Map<String, Object> obj, String webhookUrl, String message) throws Exception {
        final HttpPost httpPost = new HttpPost(webhookUrl);
        httpPost.setEntity(new StringEntity(new ObjectMapper().writeValueAsString(obj), ContentType.APPLICATION_JSON));
        try (
                final CloseableHttpClient client = HttpClients.createDefault();
                final CloseableHttpResponse resp = client.execute(httpPost)
        ) {
            System.out.println(EntityUtils.toString(resp.getEntity()));
            System.out.println(message);
        }
    }

    /**
     * Each entry renders as four spaces, the key, " : " and the value, with no separator between
     * entries. An empty map yields an empty string, and a null value throws NullPointerException
     * from toString.
     */
    private static String formatDoubleMap2String(Map<String, Double> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Double> integerEntry : map.entrySet()) {
            stringBuilder.append(String.format("    %s : %s", integerEntry.getKey(), integerEntry.getValue().toString()));
        }
        return stringBuilder.toString();
    }

    /**
     * Same layout as formatDoubleMap2String, for integer counts.
     */
    private static String formatIntegerMap2String(Map<String, Integer> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Integer> integerEntry : map.entrySet()) {
            stringBuilder.append(String.format("    %s : %s", integerEntry.getKey(), integerEntry.getValue().toString()));
        }
        return stringBuilder.toString();
    }

    /**
     * Reuses the memory task analyser's space, table names, column-name processor and query
     * helpers, and adds a detailed over-time query.
     */
    private static class Analyser extends MemoryTaskInfoAnalyser {
        public Analyser(Space space, FormulaColNameProcessor formulaColNameProcessor) {
            super(space, formulaColNameProcessor);
        }

        /**
         * Scans the task table, applies the inherited end-time interval and query-type filters,
         * then keeps rows exceeding any of four thresholds. With thresholds 60000, 1000, 2000 and
         * 3000 the formula is (END-START>60000)||(QUEUE>1000)||(START>2000)||(RUN>3000), where
         * processed column names replace the capitals.
         */
        private List<OverTimeTaskInfo> getOverTimeQueryTask(long startTime, long endTime, long allTimeThreshold, long scheduleQueueTimeThreshold, long calResourceQueueTimeThreshold, long runTimeThreshold) {
            final ArrayList<OverTimeTaskInfo> res = new ArrayList<>();
            final TableInfo tableInfo = space.getTableInfo(tableSpace, memoryTaskTableName);
            final Wormhole wormhole = space.begin(tableSpace);
            final RelationBuilder relationBuilder = RelationBuilder.create();
            addQueryTypeCondition(
                    addFilterTaskEndTimeInInterval(startTime, endTime, relationBuilder.scan(tableInfo))
            ).filter(
                    relationBuilder.formula(
                            String.format("(%s-%s>%s)||(%s>%s)||(%s>%s)||(%s>%s)",
                                    colNameProcessor.processColName(TasksTableMeta.COL_END_TIME.getName()),
                                    colNameProcessor.processColName(TasksTableMeta.COL_START_TIME.getName()),
                                    allTimeThreshold,
                                    colNameProcessor.processColName(TasksTableMeta.COL_QUEUE_TIME.getName()),
                                    scheduleQueueTimeThreshold,
                                    colNameProcessor.processColName(TasksTableMeta.COL_START_TIME.getName()),
                                    calResourceQueueTimeThreshold,
                                    colNameProcessor.processColName(TasksTableMeta.COL_RUN_TIME.getName()),
                                    runTimeThreshold
                            )
                    )
            );
            // The query is named Operation_ plus a random UUID, which is the prefix main's filter
            // drops from slow-query reports.
            final DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
            // Each result block is walked row by row, and every row becomes one OverTimeTaskInfo.
            // allTime is end minus start, and the start-time column is stored as
            // calResourceQueueTime.
            consumeResultDataPipeline(query, block -> {
                for (int i = 0; i < block.getRowSize(); i++) {
                    res.add(
                            new OverTimeTaskInfo(
                                    block.getString(i, TasksTableMeta.COL_NAME.getColIndex()),
                                    block.getLong(i, TasksTableMeta.COL_END_TIME.getColIndex()) - block.getLong(i, TasksTableMeta.COL_START_TIME.getColIndex()),
                                    block.getLong(i, TasksTableMeta.COL_QUEUE_TIME.getColIndex()),
                                    block.getLong(i, TasksTableMeta.COL_START_TIME.getColIndex()),
                                    block.getLong(i, TasksTableMeta.COL_RUN_TIME.getColIndex())
                            )
                    );
                }
            });
            return res;
        }

    }

    /**
     * Immutable record of one over-time task: its name and the four timing values read from its
     * row.
     */
    private static class OverTimeTaskInfo {
        private final String name;
        private final long allTime;
        private final long scheduleQueueTime;
        private final long calResourceQueueTime;
        private final long runTime;

        public OverTimeTaskInfo(String name, long allTime, long scheduleQueueTime, long calResourceQueueTime, long runTime) {
            this.name = name;
            this.allTime = allTime;
            this.scheduleQueueTime = scheduleQueueTime;
            this.calResourceQueueTime = calResourceQueueTime;
            this.runTime = runTime;
        }
    }
}
