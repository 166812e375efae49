/*
 * Converts monitoring statistic records into the matching DTO classes, picking the DTO by each
 * record's runtime type and keeping the input collection's iteration order in the returned list.
 */
package com.fr.dp.devwork.instance.utils;

import com.fr.dp.devwork.instance.domain.entities.LoopStatisticDto;
import com.fr.dp.devwork.instance.domain.entities.SimpleStatisticDto;
import com.fr.dp.devwork.instance.domain.entities.StatisticDto;
import com.fr.dp.devwork.instance.domain.entities.StatisticSyncDto;
import com.fr.dp.monitor.statistic.LoopContainerStatisticInfo;
import com.fr.dp.monitor.statistic.SimpleStatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.util.CollectionUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class StatisticUtils {

    public static List<StatisticDto> statisticInfo2Dto(Collection<StatisticInfo> statisticInfos) {
        // A null or empty input returns the shared immutable empty list, so callers must not add
        // to the result.
        if (CollectionUtil.isEmpty(statisticInfos)) {
            return Collections.emptyList();
        }

        return statisticInfos.stream().map(
                statisticInfo -> {
                    // The checks run in this order and the first match wins: sync first, then
                    // simple, and anything else falls through to the loop-container case.
                    if (statisticInfo instanceof StatisticSyncInfo) {
                        return new StatisticSyncDto((StatisticSyncInfo) statisticInfo);
                    } else if (statisticInfo instanceof SimpleStatisticInfo) {
                        return new SimpleStatisticDto((SimpleStatisticInfo) statisticInfo);
                    }
                    // A record that is neither sync nor simple is cast to
                    // LoopContainerStatisticInfo, so an input of any other StatisticInfo subtype
                    // throws ClassCastException here.
                    return new LoopStatisticDto((LoopContainerStatisticInfo) statisticInfo);
                }
        ).collect(Collectors.toList());
    }

}
