/*
 * Plugin point, identified by id(), that checks a size against long bounds; note that the upper
 * bound comes first.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.stable.fun.mark.Mutable;

public interface ParamCheckerProvider extends Mutable {
    public static final String XML_TAG = "ParamCheckerProvider";
    public static final int CURRENT_LEVEL = 1;

    /**
     * @return 参数校验器id
     */
    String id();

    /**
     * @param upperLimit 上界
     * @param lowerLimit 下界
     */
    public void checkSize(long upperLimit, long lowerLimit);


}
