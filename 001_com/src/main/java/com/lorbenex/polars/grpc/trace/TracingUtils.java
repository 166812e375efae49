/*
 * Runs work inside a Brave scoped span when tracing is set up, and runs it plainly otherwise.
 * startScopedSpan yields an empty Optional when no Tracing or tracer is current, or when span
 * creation fails. On failure, doRunnableAndTrace records the root cause on the span and rethrows
 * the original throwable.
 */
package com.lorbenex.polars.grpc.trace;

import brave.ScopedSpan;
import brave.Tracer;
import brave.Tracing;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TracingUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(TracingUtils.class);
    /**
     * Upper bound on the cause links getRootCause follows, which also stops a cyclic cause chain
     * from looping forever.
     */
    private static final int MAX_FIND_DEPTH = 1000;

    public TracingUtils() {
    }

    public static void doRunnableAndTrace(String workName, Runnable runnable) {
        Optional<ScopedSpan> scopedSpan = startScopedSpan(workName);
        if (scopedSpan.isPresent()) {
            try {
                runnable.run();
            } catch (Throwable throwable) {
                // The span gets the deepest cause, but the caller sees the original throwable
                // rethrown unchanged, checked or not. The finally block closes the span on both
                // paths.
                scopedSpan.get().error(getRootCause(throwable));
                throw sneakyThrow(throwable);
            } finally {
                scopedSpan.get().finish();
            }

        } else {
            runnable.run();
        }
    }

    public static Optional<ScopedSpan> startScopedSpan(String spanName) {
        try {
            Tracing current = Tracing.current();
            if (current == null) {
                return Optional.empty();
            } else {
                Tracer tracer = current.tracer();
                return tracer == null ? Optional.empty() : Optional.ofNullable(tracer.startScopedSpan(spanName));
            }
        } catch (Exception e) {
            // A failure to create the span is logged and swallowed, so the work still runs, just
            // untraced.
            LOGGER.error(String.format("create span %s fail.", spanName), e);
            return Optional.empty();
        }
    }

    private static RuntimeException sneakyThrow(Throwable t) {
        // doThrow always throws, so this method never returns. The return type only lets callers
        // write throw sneakyThrow(t).
        return doThrow(t);
    }

    private static <T extends Throwable> T doThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Follows getCause to the last link. For A caused by B caused by C it returns C, and for a
     * throwable with no cause it returns that throwable.
     */
    private static Throwable getRootCause(Throwable throwable) {
        Throwable tmpThrowable = throwable.getCause();
        if (tmpThrowable == null) {
            return throwable;
        } else {
            Throwable causeThrowable = throwable;

            for(int num = 0; num < MAX_FIND_DEPTH; ++num) {
                tmpThrowable = causeThrowable.getCause();
                if (tmpThrowable == null) {
                    return causeThrowable;
                }

                causeThrowable = tmpThrowable;
            }

            // cause chain too deep (or cyclic): fall back to the original throwable
            return throwable;
        }
    }
}
