/*
 * Adds no fields of its own; it copies only the common fields through StatisticDto's constructor.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.monitor.statistic.SimpleStatisticInfo;

/**
 * Front-end view of a {@link SimpleStatisticInfo}.
 */
public class SimpleStatisticDto extends StatisticDto {

    public SimpleStatisticDto() {
    }

    public SimpleStatisticDto(SimpleStatisticInfo info) {
        super(info);
    }
}
