package com.solberix.selector.impl.window.period;

import java.io.Serializable;

/**
 * The trailing numbers record ordinals, so reordering the constants changes them.
 */
public enum ComputeMode implements Serializable {
    YOY_VALUE,//同比-绝对值, 0
    YOY_INCREMENT, //同比-增长值, 1
    YOY_RATE,//同比-增长率, 2
    MOM_VALUE,//环比-绝对值, 3
    MOM_INCREMENT,//环比-增长值, 4
    MOM_RATE,//环比-增长率, 5
    LAST_TERM_VALUE;//上期-绝对值  6

}
