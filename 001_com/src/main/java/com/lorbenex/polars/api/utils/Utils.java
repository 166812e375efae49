/*
 * Collects static helpers shared across the API: JSON round-tripping of plan nodes through
 * JsonWriter and JsonReader, blocking waits on an AsyncResult, an integer encoding of sort orders
 * and its inverse, TableInfo builders from BlockMeta, and a text dump of all JVM threads. The sort
 * helpers pair up: convert turns a ScalarKind into an integer literal and sort reads that literal
 * back to order a Column, so their number codes must stay in step. syncTask wraps the caller's
 * callback so a latch is released after either outcome, and the form without a callback collects
 * the error through SyncResult.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.WriterContextImpl;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAs;
import com.lorbenex.polars.api.relation.expresion.RowExpressionBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.api.relation.expresion.ScalarKind;
import com.lorbenex.polars.api.relation.tools.JsonConfig;
import com.lorbenex.polars.api.relation.tools.JsonReader;
import com.lorbenex.polars.api.relation.tools.JsonWriter;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.AbstractList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

    private static final Logger LOGGER = LoggerFactory.getLogger(Utils.class);

    /**
     * Serializes with a default JsonConfig.
     */
    public static String toJson(Node root) {
        return toJson(root, new JsonConfig());
    }

    /**
     * explain runs first and fills both the writer and a fresh context; asString is then called
     * with that same context.
     */
    public static String toJson(Node root, JsonConfig config) {
        JsonWriter writer = new JsonWriter(config);
        WriterContextImpl context = new WriterContextImpl();
        root.explain(writer, context);
        return writer.asString(context);
    }

    /**
     * The node is returned as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Node> T fromJson(String json) {
        // An IOException from parsing is rethrown unchecked; the cast to T is unchecked, so a node
        // of another type fails only where the caller assigns the result.
        JsonReader reader = new JsonReader();
        try {
            return (T) reader.read(json);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Differs from fromJson only in building the reader with the flag true and returning a plain
     * Node.
     */
    public static Node fromJsonExpandCTE(String json) {
        JsonReader reader = new JsonReader(true);
        try {
            return reader.read(json);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void syncTask(AsyncResult asyncResult, AsyncResultCallback callback) {
        // Counted down in a finally after the caller's callback, so the wait below ends even if
        // that callback throws; until one of the two callbacks fires, the calling thread stays
        // blocked.
        final CountDownLatch latch = new CountDownLatch(1);
        asyncResult.setCallback(new AsyncResultCallback() {
            @Override
            public void onError(Throwable t) {
                try {
                    callback.onError(t);
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onCompleted() {
                try {
                    callback.onCompleted();
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            // There is no timeout, so if the AsyncResult never reports, this call never returns;
            // an interrupt while waiting is rethrown as a RuntimeException.
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns empty when the task completed, or the Throwable passed to onError.
     */
    public static Optional<Throwable> syncTask(AsyncResult asyncResult) {
        SyncResult callback = new SyncResult();
        syncTask(asyncResult, callback);
        return Optional.ofNullable(callback.getThrowable());
    }


    /**
     * Callback that only records the error; onCompleted does nothing, so a null throwable after
     * the wait means success.
     */
    public static class SyncResult implements AsyncResultCallback {
        private Throwable throwable;

        @Override
        public void onError(Throwable t) {
            this.throwable = t;
        }

        @Override
        public void onCompleted() {

        }

        public Throwable getThrowable() {
            return throwable;
        }
    }

    /**
     * Returns 1, 2 or 4 by the signed range the value fits: 0 to 127 needs 1 and up to 32767 needs
     * 2, so 200 gives 2 and 40000 gives 4; any negative value gives 4.
     */
    public static int getStorageSize(int value) {
        if (value < 0) {
            return 4;
        } else if (value <= 127) {
            return 1;
        } else if (value <= 32767) {
            return 2;
        } else {
            return 4;
        }

    }

    /**
     * A read-only view of 0 to rowSize-1 that stores nothing, because get returns its own index,
     * so range(3) reads as [0, 1, 2].
     */
    public static List<Integer> range(int rowSize) {
        return new AbstractList<Integer>() {
            public int size() {
                return rowSize;
            }

            public Integer get(int index) {
                return index;
            }
        };
    }

    /**
     * Only input references and AS aliases yield a name here; every other kind throws, with the
     * kind's name as the message.
     */
    public static String getName(RowExpression expression) {
        switch (expression.getKind()) {
            case INPUT_REF:
                RowExpressionInputReference referenceExpression = (RowExpressionInputReference) expression;
                return referenceExpression.getName();
            case AS:
                RowExpressionAs asExpression = (RowExpressionAs) expression;
                return asExpression.getName();
        }
        throw new UnsupportedOperationException(expression.getKind().name());
    }


    public static RowExpressionLiteral convert(ScalarFunction sortOrder) {
        // The function's kind field is cast to ScalarKind, so it must hold one.
        ScalarKind kind = (ScalarKind) sortOrder.kind;
        return convert(kind);
    }


    /**
     * Encodes the order as an int literal: the sign is the direction (positive ascending, negative
     * descending) and the magnitude is where nulls go (1 first, 2 last); sort below decodes the
     * same codes.
     */
    public static RowExpressionLiteral convert(ScalarKind order) {
        RowExpressionBuilder builder = new RowExpressionBuilder();
        switch (order) {
            case ASC_NULL_FIRST:
                return builder.makeLiteral(1);
            case ASC_NULL_LAST:
                return builder.makeLiteral(2);
            case DESC_NULL_FIRST:
                return builder.makeLiteral(-1);
            case DESC_NULL_LAST:
                return builder.makeLiteral(-2);
            default:
                throw new UnsupportedOperationException("can't convert: " + order.name());
        }
    }

    public static Column sort(RowExpressionLiteral order, Column col) {
        // The literal must hold an Integer, as convert produces; e.g. DESC_NULL_LAST becomes -2
        // there and maps back to descNullLast here, and any other value throws.
        Integer value = (Integer) order.getValue();
        switch (value) {
            case 1:
                return col.ascNullFirst();
            case 2:
                return col.ascNullLast();
            case -1:
                return col.descNullFirst();
            case -2:
                return col.descNullLast();
            default:
                throw new UnsupportedOperationException("can't convert: " + order);
        }
    }

    /**
     * Both methods return the TableInfo builder, not a built TableInfo.
     */
    public static class Table {
        /**
         * 通过{@link BlockMeta}创建一个TableInfo对象
         *
         * @param blockMeta blockMeta
         * @return {@link TableInfo.Builder}
         */
        public static TableInfo.Builder create(BlockMeta blockMeta) {
            TableInfo.Builder builder = TableInfo.builder();
            blockMeta.forEach(meta -> {
                // Every column keeps its name and order from the metadata; only the field type is
                // passed through FieldTypes.ensureLz4.
                builder.column(meta.getName(), FieldTypes.ensureLz4(meta.getFieldType()));
            });
            return builder;
        }

        public static TableInfo.Builder createUncompress(BlockMeta blockMeta) {
            TableInfo.Builder builder = TableInfo.builder();
            blockMeta.forEach(meta -> {
                // Same as create, but each field type goes through FieldTypes.ensureUncompress
                // instead.
                builder.column(meta.getName(), FieldTypes.ensureUncompress(meta.getFieldType()));
            });
            return builder;
        }


    }

    public static String getThreadInfo() {
        StringBuilder builder = new StringBuilder();
        ThreadMXBean mbean = ManagementFactory.getThreadMXBean();
        // Integer.MAX_VALUE asks for each thread's full stack; threads that end between
        // getAllThreadIds and this lookup come back as null and are skipped.
        for (ThreadInfo info : mbean.getThreadInfo(mbean.getAllThreadIds(), Integer.MAX_VALUE)) {
            if (info != null) {
                // Blocked and waited times read -1 when the JVM's thread contention monitoring is
                // off; a lock owner id of -1 means no owner and is printed as null.
                builder
                        .append("\"")
                        .append(info.getThreadName())
                        .append("\"")
                        .append(" #")
                        .append(info.getThreadId())
                        .append(" state=")
                        .append(info.getThreadState())
                        .append(" blocked_time=")
                        .append(info.getBlockedTime())
                        .append(" waiting_time=")
                        .append(info.getWaitedTime())
                        .append(" lock_owner_id=")
                        .append(info.getLockOwnerId() == -1 ? null : info.getLockOwnerId());
                // One tab-indented line per stack frame, followed by a blank line between threads.
                for (StackTraceElement stackTraceElement : info.getStackTrace()) {
                    builder.append("\n");
                    builder.append("\t" + stackTraceElement.toString());
                }
                builder.append("\n\n");
            }
        }
        return builder.toString();
    }
}
