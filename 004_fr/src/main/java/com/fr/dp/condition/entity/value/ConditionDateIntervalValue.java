/*
 * Holds a relative time span, such as a number of minutes, and turns it into a point in time when
 * it is converted for execution. The span is kept as a count and a DateType unit. The unit maps to
 * a numeric code that TimeUtil uses to get the span in milliseconds, and DateInterval.toString
 * subtracts that from the current clock and formats the result.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;
import com.fr.dp.condition.executor.value.StringExecutorCondition;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.TimeUtil;

import java.util.List;

/**
 * 简单时间段value，比如过去10分钟
 */
public class ConditionDateIntervalValue implements ConditionValue {

    public static final String TYPE = "DATE_INTERVAL";

    /**
     * 时间间隔
     */
    private DateInterval value;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public DateInterval getValue() {
        return value;
    }

    public void setValue(DateInterval value) {
        this.value = value;
    }

    /**
     * Nothing in the span refers to parameters, so the same instance is returned instead of a
     * copy.
     */
    @Override
    public ConditionValue renderParam(List<DPParam> params) {
        return this;
    }

    /**
     * The moment is computed from the clock at each call, so two conversions of the same value can
     * give different strings; value must be set first.
     */
    @Override
    public ConditionExecutorValue createConditionExecutorValue() {
        return new StringExecutorCondition(getValue().toString());
    }

    public static class DateInterval {
        private int num;
        private DateType unit;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public DateType getUnit() {
            return unit;
        }

        public void setUnit(DateType unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            // For num 10 and unit MINUTE, MINUTE.getType() gives 1, so
            // TimeUtil.parserIntervalMills(10, 1) is subtracted from the current time. Any
            // exception, including one from a null unit, is logged and an empty string is
            // returned.
            try {
                return TimeUtil.format(System.currentTimeMillis() - unit.timeToMillis(num));
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            }
            return "";
        }
    }

    /**
     * Each constant supplies the code, 1 to 4, that timeToMillis hands to TimeUtil along with the
     * count.
     */
    public enum DateType {
        // 分钟
        MINUTE {
            @Override
            public int getType() {
                return 1;
            }
        },
        // 小时
        HOUR {
            @Override
            public int getType() {
                return 2;
            }
        },
        // 天
        DAY {
            @Override
            public int getType() {
                return 3;
            }
        },
        // 周
        WEEK {
            @Override
            public int getType() {
                return 4;
            }
        };

        public long timeToMillis(int number) {
            return TimeUtil.parserIntervalMills(number, getType());
        }

        public abstract int getType();
    }
}
