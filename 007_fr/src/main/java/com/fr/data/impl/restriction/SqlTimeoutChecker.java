/*
 * Reads the fr.sql.timeout property on every call and applies it to an execution as a limit in
 * milliseconds; for example, 30 becomes 30000.
 */
package com.fr.data.impl.restriction;

import com.fr.data.impl.TimeoutExecution;

import java.util.concurrent.TimeUnit;

/**
 * 给数据库操作设定执行时限。时限（秒）取自系统属性fr.sql.timeout，未设或不大于0时不限时。
 */
public class SqlTimeoutChecker {

    public static final String TIMEOUT_PROPERTY = "fr.sql.timeout";

    private SqlTimeoutChecker() {
    }

    public static void checkExecution(TimeoutExecution<?> execution) {
        // A missing or non-numeric property gives 0, and the execution's timeout is then left
        // unchanged.
        long seconds = Long.getLong(TIMEOUT_PROPERTY, 0L);
        if (seconds > 0) {
            execution.setTimeout(TimeUnit.SECONDS.toMillis(seconds));
        }
    }
}
