/*
 * Normalizes sample lists: parseSampleUtils replaces a null or empty list with a new list holding
 * one default PartRowSample, and parseLimit reads the row count from such a list.
 */
package com.fr.dp.datasource.ds.utils;

import com.fr.dp.sample.Sample;
import com.fr.dp.sample.reader.PartRowSample;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * sample参数工具类
 **/
public class SampleUtils {

    /**
     * samples为空时返回只含默认PartRowSample的列表，否则原样返回
     *
     * @param samples 获取数据的时候前几行的数据
     * @return samples
     */
    public static List<Sample> parseSampleUtils(List<Sample> samples) {
        if (CollectionUtils.isEmpty(samples)) {
            return Stream.of(new PartRowSample()).collect(Collectors.toList());
        }
        return samples;
    }

    /**
     * 从samples 中获取sample行数
     *
     * @param samples sample实体类
     * @return sample number
     */
    public static int parseLimit(List<Sample> samples) {
        // Stays -1 when no PartRowSample is present, including for an empty list; a null list
        // throws NullPointerException in the loop.
        int limit = -1;
        for (Sample sample : samples) {
            if (sample instanceof PartRowSample) {
                // There is no break, so the last PartRowSample wins: samples with counts 100 then
                // 50 yield 50.
                limit = ((PartRowSample) sample).getSampleNumbers();
            }
        }
        return limit;
    }
}
