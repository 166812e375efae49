/*
 * Orders statistics by grouping them into StatisticBeans and sorting the groups by their earliest
 * start.
 */
package com.fr.dp.monitor.statistic;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StatisticInfoUtils {

    public static <T extends StatisticInfo> List<T> sortStatisticInfo(Collection<T> statisticInfos) {
        Map<String, StatisticBean<T>> statisticBeanMap = new HashMap<>();
        statisticInfos.forEach(info -> {
            String name = info.getStatisticName();
            // Groups by the name up to its last slash: "a/b/c" joins group "a/b", while "abc"
            // forms its own group. Groups with equal start times come out in HashMap order.
            if (info.getStatisticName().contains("/")) {
                name = info.getStatisticName().substring(0, info.getStatisticName().lastIndexOf("/"));
            }
            statisticBeanMap.computeIfAbsent(name, StatisticBean::new)
                    .add(info);
        });
        return statisticBeanMap.values().stream()
                .sorted()
                .flatMap(s -> s.getResult().stream())
                .collect(Collectors.toList());
    }

}
