/*
 * Pairs a loop's dynamic parameter with the loop counter so that toString yields the value for the
 * current iteration.
 */
package com.fr.dp.component.infrastructure.param;

import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.third.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 循环动态参数
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class LoopParameter implements Serializable {

    /**
     * 循环变量
     */
    private final DynamicParameter parameter;
    /**
     * 记录当前循环次数
     */
    private final AtomicInteger loopTimes;

    @SuppressWarnings("unused")
    private LoopParameter() {
        this(null, null);
    }

    private LoopParameter(DynamicParameter parameter, AtomicInteger loopTimes) {
        this.parameter = parameter;
        this.loopTimes = loopTimes;
    }

    /**
     * The AtomicInteger object itself is kept, not its current value, so increments made by the
     * loop are seen by toString.
     */
    public static LoopParameter of(DynamicParameter parameter, AtomicInteger loopTimes) {
        return new LoopParameter(parameter, loopTimes);
    }

    /**
     * 获取当前对应的参数，由于loopTimes是当前准备循环下一次的次数，因此需减一后获取参数
     *
     * @return 参数值
     */
    private int getOffset() {
        return loopTimes.get() - 1;
    }

    @Override
    public String toString() {
        // The counter holds the iteration about to start, so a count of 3 reads list index 2. When
        // the value list has no element at that index, the text "null" is returned.
        return parameter.getValue().size() > getOffset() ? parameter.toList().get(getOffset()) : "null";
    }
}
