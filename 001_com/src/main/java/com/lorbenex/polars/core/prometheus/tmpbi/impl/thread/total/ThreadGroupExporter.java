/*
 * Exports JVM thread metrics from the platform ThreadMXBean. collect first adds four gauges
 * covering the whole JVM: current, daemon, peak and total started threads. It then groups every
 * live thread by a normalised name prefix and by its state. Each group and state pair becomes one
 * sample in the process_thread_group_detail family, labelled by group and state, with the number
 * of matching threads as its value.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl.thread.total;

import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.CustomGaugeMetricFamily;
import com.lorbenex.polars.core.prometheus.tmpbi.MetricSample;

import io.prometheus.client.Collector;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static com.lorbenex.polars.core.prometheus.tmpbi.impl.thread.total.ThreadGroupExporterConstants.Help.*;
import static com.lorbenex.polars.core.prometheus.tmpbi.impl.thread.total.ThreadGroupExporterConstants.Name.*;

/**
 * 线程组获取
 */
public class ThreadGroupExporter extends AbsPrometheusExporter {

    @Override
    public String name() {
        return EXPORTER_NAME;
    }

    public List<Collector.MetricFamilySamples> collect() {

        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();

        // Holds the per-group samples only; the plain JVM gauges go straight into mfs.
        List<MetricSample> metrics = new ArrayList<>();

        ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

        addThreadMetrics(mfs, threadMXBean);

        // getThreadInfo returns null for a thread that ended after the ids were read, which is why
        // dealThreadGroup filters out nulls before grouping.
        List<ThreadGroupBean> threadGroupBeans = dealThreadGroup(threadMXBean.getThreadInfo(threadMXBean.getAllThreadIds()));

        // The label values are listed as group then state, matching the label names passed to the
        // build call below. Swapping either list would mislabel every sample.
        threadGroupBeans.forEach(threadGroupBean -> metrics.add(
                new MetricSample(threadGroupBean.getCount(), Arrays.asList(threadGroupBean.getGroup(), threadGroupBean.getState()))
        ));

        mfs.add(CustomGaugeMetricFamily.build(PROCESS_THREAD_DETAIL,
                PROCESS_THREAD_DETAIL_HELP,
                Arrays.asList(GROUP,STATE),
                metrics));

        return mfs;
    }

    /**
     * 线程分组
     *
     */
    private List<ThreadGroupBean> dealThreadGroup(ThreadInfo[] threadInfos) {
        //先按照线程前缀分组
        Map<String, Map<String, List<ThreadInfo>>> groupStateMap = Arrays.stream(threadInfos)
                .filter(Objects::nonNull)
                .collect(Collectors.groupingBy(threadInfo -> dealSpecialThreadName(threadInfo.getThreadName()),
                        Collectors.groupingBy(threadInfo -> matchStateStr(threadInfo.getThreadState()))));
        // Flattens the nested prefix and state map into one bean per pair that actually occurred,
        // so a state with no threads in a group produces no sample. The output has no fixed order.
        List<ThreadGroupBean> threadThreadGroupBeans = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<ThreadInfo>>> groupEntry : groupStateMap.entrySet()) {
            String group = groupEntry.getKey();
            Map<String, List<ThreadInfo>> stateMap = groupEntry.getValue();
            for (Map.Entry<String, List<ThreadInfo>> stateEntry : stateMap.entrySet()) {
                String state = stateEntry.getKey();
                int count = stateEntry.getValue().size();
                threadThreadGroupBeans.add(new ThreadGroupBean(group, state, count));
            }
        }
        return threadThreadGroupBeans;

    }

    /**
     * 匹配线程状态
     *
     */
    private String matchStateStr(Thread.State state) {
        // Turns a Thread.State into the value of the state label. The default branch only runs for
        // a constant not listed here and yields unknown.
        switch (state) {
            case NEW:
                return NEW_THREAD_COUNT;
            case RUNNABLE:
                return RUNNABLE_THREAD_COUNT;
            case BLOCKED:
                return BLOCKED_THREAD_COUNT;
            case WAITING:
                return WAITING_THREAD_COUNT;
            case TIMED_WAITING:
                return TIMED_WAITING_THREAD_COUNT;
            case TERMINATED:
                return TERMINATED_THREAD_COUNT;
            default:
                return UNKNOWN;
        }
    }

    /**
     * http-nio-80-\d+ 、 com_fr_process_1234\d+ 等特殊线程, 需要将后面\d+的数字处理
     * @param threadName 线程名
     * @return 线程前缀
     */
    private String dealSpecialThreadName(String threadName) {
        // Cuts the name at the first dash followed by digits, so pool-3-thread-7 becomes pool and
        // http-nio-80-exec-12 becomes http-nio, putting numbered worker threads in one group. A
        // name that starts with such a match yields an empty prefix.
        threadName = threadName.split("-\\d+")[0];
        // Does the same for a space followed by digits, so Worker 5 becomes Worker.
        threadName = threadName.split(" \\d+")[0];
        // These two lines drop everything from the first -com.fr or _com_fr suffix onward.
        threadName = threadName.split("-com\\.fr")[0];
        threadName = threadName.split("_com_fr")[0];
        return threadName;
    }
    /**
     * Thread data
     *
     * @param samples     List to store all metrics
     * @param threadBean  ThreadMXBean to get thread data
     */
    private void addThreadMetrics(List<Collector.MetricFamilySamples> samples, ThreadMXBean threadBean) {
        // The four JVM-wide gauges come directly from the bean. The total started count covers all
        // threads since the JVM began, so it only grows, unlike the current count.
        samples.add(CustomGaugeMetricFamily.build(CURRENT_THREAD_COUNT, CURRENT_THREAD_COUNT_HELP, threadBean.getThreadCount()));
        samples.add(CustomGaugeMetricFamily.build(DAEMON_THREAD_COUNT, DAEMON_THREAD_COUNT_HELP, threadBean.getDaemonThreadCount()));
        samples.add(CustomGaugeMetricFamily.build(PEAK_THREAD_COUNT, PEAK_THREAD_COUNT_HELP, threadBean.getPeakThreadCount()));
        samples.add(CustomGaugeMetricFamily.build(STARTED_THREAD_COUNT, STARTED_THREAD_COUNT_HELP, threadBean.getTotalStartedThreadCount()));
    }


}
