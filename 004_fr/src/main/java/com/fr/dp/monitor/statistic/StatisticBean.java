/*
 * Groups statistics under one name, splitting them into inputs (type "input") and outputs (any
 * other type, including null), and orders groups by their earliest start.
 */
package com.fr.dp.monitor.statistic;

import com.fr.dp.util.TimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 将StatisticInfo按照name进行分组
 */
public class StatisticBean<T extends StatisticInfo> implements Comparable<StatisticBean> {

    private final String name;
    private final List<T> inputs;
    private final List<T> outputs;

    public StatisticBean(String name) {
        this.name = name;
        this.inputs = new ArrayList<>();
        this.outputs = new ArrayList<>();
    }

    public void add(T info) {
        String type = info.getType();
        if ("input".equals(type)) {
            inputs.add(info);
        } else {
            outputs.add(info);
        }
    }

    /**
     * Earliest start across both lists, or 0 when the bean is empty; it is recomputed on each
     * call, and compareTo orders beans by it.
     */
    public long getStartTime() {
        return Stream.concat(inputs.stream(), outputs.stream())
                .mapToLong(s -> TimeUtil.getTimestamp(s.getStartTime()))
                .min()
                .orElse(0);
    }

    public String getName() {
        return name;
    }

    public List<T> getInputs() {
        return inputs;
    }

    public List<T> getOutputs() {
        return outputs;
    }

    /**
     * Inputs always come before outputs, each list sorted by start time: inputs at 300 and 100
     * with an output at 50 give [input 100, input 300, output 50].
     */
    public List<T> getResult() {
        return Stream.concat(inputs.stream().sorted(Comparator.comparing(s -> TimeUtil.getTimestamp(s.getStartTime()))),
                outputs.stream().sorted(Comparator.comparing(s -> TimeUtil.getTimestamp(s.getStartTime()))))
                .collect(Collectors.toList());
    }

    @Override
    public int compareTo(StatisticBean compare) {
        return Long.compare(this.getStartTime(), compare.getStartTime());
    }
}
