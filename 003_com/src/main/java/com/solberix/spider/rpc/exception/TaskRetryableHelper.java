/*
 * Decides whether a failed task may be retried by testing a throwable against two fixed predicate
 * lists, one for dispatcher-side failures and one for executor-side failures. Both lists are
 * filled once in the static initializer, and the methods shown only read them afterwards.
 * enableRetryOnDispatcher and enableRetryOnExecutor pass each throwable that ExceptionUtils.dump
 * reports to their list. enableRetryOnDispatcherCurrent tests only the throwable it receives, so
 * it can miss a retryable cause that the chain-walking methods would catch.
 */
package com.solberix.spider.rpc.exception;

import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.lorbenex.polars.client.PolarsEmptyNodesBySelectorException;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.solberix.adapt.exception.WorkerNotAliveException;
import com.solberix.adapt.polars.impl.write.error.PolarsDispatcherRetryException;
import com.solberix.adapt.polars.impl.write.error.PolarsExecutorRetryException;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.ExceptionUtils;
import com.fr.third.redis.clients.jedis.exceptions.JedisException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

public class TaskRetryableHelper {
    /**
     * Predicates are tried in list order and the first true wins; the order changes only how many
     * predicates run, not the result.
     */
    private static final List<Function<Throwable, Boolean>> RETRY_ON_DISPATCHER_EXCEPTIONS = new ArrayList<>();
    private static final List<Function<Throwable, Boolean>> RETRY_ON_EXECUTOR_EXCEPTIONS = new ArrayList<>();

    static {

        RETRY_ON_DISPATCHER_EXCEPTIONS.add(v -> (v instanceof JedisException));
        RETRY_ON_DISPATCHER_EXCEPTIONS.add(t -> {
            // Two near-identical UNAVAILABLE checks are needed because the shaded gRPC classes and
            // the plain io.grpc classes are distinct types, so an instanceof on one never matches
            // an exception of the other.
            if (t instanceof StatusRuntimeException) {
                Status status = ((StatusRuntimeException) t).getStatus();
                return status != null && CompareUtils.isEqual(status.getCode(), Status.Code.UNAVAILABLE);
            }
            return false;
        });

        RETRY_ON_DISPATCHER_EXCEPTIONS.add(t -> {
            if (t instanceof io.grpc.StatusRuntimeException) {
                io.grpc.Status status = ((io.grpc.StatusRuntimeException) t).getStatus();
                return status != null && CompareUtils.isEqual(status.getCode(), io.grpc.Status.Code.UNAVAILABLE);
            }
            return false;
        });

        RETRY_ON_DISPATCHER_EXCEPTIONS.add(v -> (v instanceof PolarsEmptyNodesBySelectorException));
        RETRY_ON_DISPATCHER_EXCEPTIONS.add(v -> v instanceof PolarsDispatcherRetryException);

        RETRY_ON_EXECUTOR_EXCEPTIONS.add(v -> v instanceof PolarsExecutorRetryException);
        // Matches by message text: a message such as "task failed OVER_MEMORY_LIMIT_ERROR_CODE"
        // contains the enum constant's name, so it returns true. A null message returns false
        // instead of throwing.
        RETRY_ON_EXECUTOR_EXCEPTIONS.add(v -> {
            String errorMessage = v.getMessage();
            if (null == errorMessage) {
                return false;
            }
            return errorMessage.contains(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE.name());
        });
        RETRY_ON_EXECUTOR_EXCEPTIONS.add(v -> v instanceof WorkerNotAliveException);
    }

    /**
     * 检测异常链，检测是否包含可重试异常
     */
    public static boolean enableRetryOnDispatcher(Throwable throwable) {
        // A lambda cannot assign a local boolean, so the AtomicBoolean carries a match out of the
        // callback; it starts false, so a chain where nothing matches yields false.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        ExceptionUtils.dump(throwable, innerThrowable -> {
            for (Function<Throwable, Boolean> retryOnDispatcherException : RETRY_ON_DISPATCHER_EXCEPTIONS) {
                boolean flag = retryOnDispatcherException.apply(innerThrowable).booleanValue();
                if (flag) {
                    atomicBoolean.set(true);
                    // Returning true signals the match to dump; the stored flag, not this return
                    // value, is what the method reports.
                    return true;
                }
            }
            return false;
        });
        return atomicBoolean.get();
    }

    public static boolean enableRetryOnDispatcherCurrent(Throwable throwable) {
        // Checks only this throwable. For example, a RuntimeException whose cause is an
        // UNAVAILABLE StatusRuntimeException matches no predicate as a wrapper, so this returns
        // false.
        for (Function<Throwable, Boolean> retryOnDispatcherException : RETRY_ON_DISPATCHER_EXCEPTIONS) {
            boolean flag = retryOnDispatcherException.apply(throwable).booleanValue();
            if (flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same walk as enableRetryOnDispatcher but against the executor list, so an over-memory
     * message or a WorkerNotAliveException on any throwable that dump reports counts as retryable.
     */
    public static boolean enableRetryOnExecutor(Throwable e) {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        ExceptionUtils.dump(e, innerThrowable -> {
            for (Function<Throwable, Boolean> retryOnExecutorException : RETRY_ON_EXECUTOR_EXCEPTIONS) {
                boolean flag = retryOnExecutorException.apply(innerThrowable).booleanValue();
                if (flag) {
                    atomicBoolean.set(true);
                    return true;
                }
            }
            return false;
        });
        return atomicBoolean.get();
    }
}
