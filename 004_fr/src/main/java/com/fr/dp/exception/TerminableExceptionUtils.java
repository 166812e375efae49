/*
 * Helpers to raise and detect job-stop signals. A stop is thrown as a TerminableException with
 * EXECUTE_TERMINATE. Its message joins the code's localized text, or "Job is Terminated" when none
 * exists, with the given message by "-". Callers either test the caught exception directly, or
 * walk its cause chain for a stop or an InterruptedException, then throw a fresh stop.
 */
package com.fr.dp.exception;

import java.util.HashSet;
import java.util.Set;

public class TerminableExceptionUtils {


    public static void throwTerminableException() {
        throw TerminableException.asException(ExecutorErrorCode.EXECUTE_TERMINATE, "Job is Terminated");
    }

    public static void throwTerminableException(String message) {
        throw TerminableException.asException(ExecutorErrorCode.EXECUTE_TERMINATE, message);
    }

    /**
     * Only the exception itself is checked, so a bare InterruptedException or a wrapped stop
     * returns false here.
     */
    public static boolean isCanceled(Throwable e) {
        return e instanceof TerminableException;
    }

    /**
     * 用于方法直接捕获异常, 判断当前抛出异常是否为停止异常
     * @param e 判断的异常
     */
    public static void handleCancelException(Throwable e) {
        // A new stop is thrown rather than e itself, so e's custom message and cause are not
        // carried along.
        if (isCanceled(e)) {
            throwTerminableException();
        }
    }

    /**
     * 用于方法需要对异常进行一定的转换或业务处理, 使用它判断异常链中是否包含停止异常
     * @param e 判断的异常
     */
    public static void handleContainsCancelException(Throwable e) {
        if (containsInterruptCause(e)) {
            throwTerminableException();
        }
    }

    /**
     * 判断异常链中是否包含停止异常或中断异常
     * @param e 判断的异常
     * @return 是否包含停止异常或中断异常
     */
    public static boolean containsInterruptCause(Throwable e) {
        Set<Throwable> trace = new HashSet<>();
        return containsInterruptCause(e, trace);
    }

    /**
     * 判断异常链中是否包含停止异常或中断异常
     * @param throwable 判断的异常
     * @param trace     判断链追踪Set集合, 用于判断是否已经判断过该异常
     * @return 是否包含停止异常或中断异常
     */
    private static boolean containsInterruptCause(Throwable throwable, Set<Throwable> trace) {
        // The trace set stops the walk if a cause chain loops back on itself, which would
        // otherwise recurse without end.
        if (throwable == null || trace.contains(throwable)) {
            return false;
        }
        if (throwable instanceof TerminableException || throwable instanceof InterruptedException) {
            return true;
        }
        // Only FineDPException links are followed. FineDPException → FineDPException →
        // InterruptedException gives true, but FineDPException → IOException →
        // InterruptedException gives false, because the search stops at the IOException.
        if (throwable instanceof FineDPException) {
            trace.add(throwable);
            return containsInterruptCause(throwable.getCause(), trace);
        }
        return false;
    }
}
