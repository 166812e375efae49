package com.solberix.selector.impl.window.period;

import java.io.Serializable;

/**
 * The trailing numbers record ordinals, so inserting a level would shift them.
 */
public enum PeriodTimeLevel implements Serializable {
    YEAR,//年 0
    SEASON,//季度 1
    MONTH,//月 2
    WEEK,//周 3
    DAY;//日  4
}
