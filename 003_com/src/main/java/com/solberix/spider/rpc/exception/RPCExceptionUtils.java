/*
 * Carries typed exceptions across a gRPC boundary by turning them into code strings plus text or
 * byte fields in status trailers, and rebuilding matching exception objects on the receiving side.
 * The serving side calls onError, which sends Status.INTERNAL with trailers built by
 * handleToMetaData. The calling side passes whatever the stub throws to handle, which hands a
 * StatusRuntimeException to handle0 for decoding. Both halves share fixed code strings and key
 * names that must stay in step: each code written in handleToMetaData is switched on in handle0,
 * and each payload key written beside it is read back under the same name. The static
 * unwrapExceptions set decides which nested throwable is encoded instead of the outer one.
 */
package com.solberix.spider.rpc.exception;

import com.lorbenex.grpc.shaded.io.grpc.Metadata;
import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.write.error.PolarsDispatcherRetryException;
import com.solberix.adapt.polars.impl.write.error.PolarsExecutorRetryException;
import com.solberix.adapt.polars.impl.write.error.PolarsWorkerOverMemoryRetryException;
import com.solberix.engine.data.transfer.JoinResultInfo;
import com.solberix.exception.DBConnectionEngineException;
import com.solberix.exception.DatabaseColumnException;
import com.solberix.exception.EngineException;
import com.solberix.exception.ExcelAttachmentAbsentException;
import com.solberix.exception.ExcelExecuteException;
import com.solberix.exception.LoadDataOverLimitException;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.OperationInterruptedException;
import com.solberix.exception.OutOfBoundsException;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.exception.SqlEngineException;
import com.solberix.exception.TableEntityRuntimeException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.common.exception.standard.DiskSpaceException;
import com.solberix.spider.common.exception.standard.SparkInitialException;
import com.solberix.spider.common.exception.standard.SparkOutOfMemoryException;
import com.solberix.spider.common.exception.standard.SparkPortException;
import com.solberix.spider.common.exception.standard.SparkTmpException;
import com.solberix.spider.common.exception.standard.SparkTooManyArgumentsException;
import com.solberix.spider.common.exception.standard.TableNotExistException;
import com.solberix.spider.common.exception.standard.TooManyOpenFilesException;
import com.solberix.spider.common.exception.standard.UnknownHostException;
import com.solberix.spider.impl.direct.NtoNCheckFailException;
import com.solberix.spider.sparksql.exception.N2NInterruptException;
import com.solberix.spider.sparksql.exception.SpiderWrapSparkException;
import com.solberix.spider.utils.CommonUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ExceptionUtils;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * 在PlatformServer调用SpiderServer模式下调用的异常工具类
 */
public class RPCExceptionUtils {

    /**
     * Holds exact runtime classes, not supertypes: handleToMetaData tests membership with
     * getClass(), so a subclass of a registered type is not picked out unless it is registered
     * itself. Being a set, a class added more than once is kept only once.
     */
    private static final Set<Class> unwrapExceptions = new HashSet<>();
    static {
        // Filled at class load; when findFirst reports one of these inside a wrapper, that inner
        // throwable is encoded, so a SqlEngineException inside some wrapper still travels as code
        // 30015 rather than as the wrapper's code.
        registerException(DatabaseColumnException.class);
        registerException(DBConnectionEngineException.class);
        registerException(SqlEngineException.class);
        registerException(ExcelAttachmentAbsentException.class);
        registerException(ExcelExecuteException.class);
        registerException(MemoryErrorException.class);
        registerException(OutOfBoundsException.class);
        registerException(LoadDataOverLimitException.class);
        registerException(N2NInterruptException.class);
        // OutOfMemoryError is an Error, not an Exception; registering it lets a nested one be
        // encoded as 40002 instead of falling through to the generic branches.
        registerException(OutOfMemoryError.class);
        registerException(MemoryErrorException.class);
        registerException(TableEntityRuntimeException.class);
    }

    /**
     * The set is static and shared, so a registration affects every later handleToMetaData call in
     * the process; only the exact class given will match.
     */
    public static void registerException(Class newclazz){
        unwrapExceptions.add(newclazz);
    }

    /**
     * 将io.grpc类型的异常转化为具体的自定义异常类
     *
     * @param throwable 服务端抛出的异常
     * @return 自己的异常
     */
    public static RuntimeException handle(final Throwable throwable) {
        if (throwable instanceof StatusRuntimeException) {
            // Only a StatusRuntimeException carries the trailers written by handleToMetaData, so
            // only it is decoded.
            return handle0((StatusRuntimeException) throwable);
        } else if (throwable instanceof RuntimeException) {
            // Already unchecked, so it is passed through unchanged with its own type and stack.
            return (RuntimeException) throwable;
        } else {
            // Checked exceptions and Errors are wrapped so callers can rethrow without declaring
            // them; an IOException, for example, comes back as a RuntimeException whose cause is
            // that IOException.
            return new RuntimeException(throwable);
        }
    }

    public static void onError(StreamObserver streamObserver, Throwable t) {
        // The status is always INTERNAL because handle0 reads the exception code only for
        // INTERNAL; Status.asException attaches the metadata as the trailers of the
        // StatusException sent to the observer.
        streamObserver.onError(Status.INTERNAL.asException(handleToMetaData(t)));
    }

    /**
     * Builds a fresh exception of the matching type from the trailer fields alone, so server-side
     * causes and stack traces are not rebuilt. Whatever cannot be decoded is logged and the
     * original StatusRuntimeException is returned, so the result is still a RuntimeException.
     */
    private static RuntimeException handle0(StatusRuntimeException e) {
        // Trailers can be null when the server sent none; this is checked before any key is read.
        final Metadata metadata = (e).getTrailers();
        final Status status = e.getStatus();
        /*
        因为rpc service定义的异常，stub调用的时候转化成了grpc的StatusRuntimeException异常
        所以一些具体的异常类型的异常信息，我们通过metadata字段传递过来
         */
        if (status.getCode() == Status.Code.INTERNAL) {
            if (metadata != null) {
                // Each encoding branch of handleToMetaData ends by writing this key through
                // buildMetaData, so its presence marks trailers produced by this class.
                String exceptionCode = metadata.get(Metadata.Key.of("exception_code_key", Metadata.ASCII_STRING_MARSHALLER));
                if (exceptionCode != null) {
                    // Every case returns, so no break statements are needed and nothing falls
                    // through.
                    switch (exceptionCode) {
                        case "40000": {
                            // These three fields are written as decimal strings by the
                            // OutOfBoundsException branch of handleToMetaData and parsed back with
                            // parseIntNoException.
                            final int errorCode = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("out_of_bounds_error_code_key", Metadata.ASCII_STRING_MARSHALLER)));
                            final int row = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("out_of_bounds_row_key", Metadata.ASCII_STRING_MARSHALLER)));
                            final int col = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("out_of_bounds_col_key", Metadata.ASCII_STRING_MARSHALLER)));
                            // The inner code picks the factory; for example, trailers with code
                            // 40000, error code 61300424, row 1000 and col 20 yield
                            // buildFastETLMemoryOutOfBounds(1000, 20).
                            switch (errorCode){
                                case 61300417:{
                                    return OutOfBoundsException.buildFastETLUnitOutOfBounds(row, col);
                                }
                                case 61300421:{
                                    return OutOfBoundsException.buildUpdateFastETLUnitOutOfBounds(row, col);
                                }
                                case 61300423:{
                                    return OutOfBoundsException.buildFastETLRowOutOfBoundsOnlyForJoin(row, col);
                                }
                                case 61300424:{
                                    return OutOfBoundsException.buildFastETLMemoryOutOfBounds(row, col);
                                }
                                case 62400006:{
                                    return OutOfBoundsException.buildRowOutOfMaxSize(row, col);
                                }
                                // An inner error code with no factory here is not converted; the
                                // StatusRuntimeException is returned as it came.
                                default: {
                                    FineLoggerFactory.getLogger().error("unexpected spider exception, spider-server log might help");
                                    return e;
                                }
                            }
                        }
                        case "40001": {
                            // The limit comes from getMaxSize on the sending side, sent as text.
                            final int maxSize = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("out_of_max_size_key", Metadata.ASCII_STRING_MARSHALLER)));
                            return new OutOfMaxSizeException(maxSize);
                        }
                        case "40002": {
                            // OutOfMemoryError and MemoryErrorException are both encoded as 40002,
                            // so the caller receives MemoryErrorException in either case and never
                            // an Error.
                            return new MemoryErrorException();
                        }
                        case "40003": {
                            return new LoadDataOverLimitException();
                        }
                        case "10000": {
                            return new UnknownHostException();
                        }
                        case "10001": {
                            return new TooManyOpenFilesException();
                        }
                        case "10002": {
                            // Sent for java.lang.InterruptedException, a checked type, and rebuilt
                            // as OperationInterruptedException so it can be returned as a
                            // RuntimeException.
                            return new OperationInterruptedException();
                        }
                        case "20000": {
                            return new DiskSpaceException();
                        }
                        case "20001": {
                            return new TableNotExistException();
                        }
                        case "30000": {
                            return new SparkInitialException();
                        }
                        case "30001": {
                            return new SparkPortException();
                        }
                        case "30002": {
                            return new SparkTmpException();
                        }
                        case "30003": {
                            return new SparkTooManyArgumentsException();
                        }
                        case "30004": {
                            return new NtoNCheckFailException();
                        }
                        case "30005": {
                            // The message travels under key 30006 next to code 30005; the second
                            // constructor argument is null, so no cause is rebuilt.
                            final String msg = metadata.get(Metadata.Key.of("30006", Metadata.ASCII_STRING_MARSHALLER));
                            return new SpiderWrapSparkException(msg, null);
                        }
                        case "30007": {
                            // The join counters are sent as text and put back into a new
                            // JoinResultInfo in the same order: left input, right input, total
                            // rows.
                            final int leftInput = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("left_input_counter", Metadata.ASCII_STRING_MARSHALLER)));
                            final int rightInput = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("right_input_counter", Metadata.ASCII_STRING_MARSHALLER)));
                            final int totalRow = CommonUtils.parseIntNoException(metadata.get(Metadata.Key.of("total_row_counter", Metadata.ASCII_STRING_MARSHALLER)));
                            return new N2NInterruptException(new JoinResultInfo(leftInput, rightInput, totalRow));
                        }
                        case "30022": {
                            // Code 30022 is sent for ExcelAttachmentAbsentException and is rebuilt
                            // here as ExcelExecuteException with the message from key 30023; only
                            // the key differs from code 30008.
                            return new ExcelExecuteException(metadata.get(Metadata.Key.of("30023", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "30008": {
                            return new ExcelExecuteException(metadata.get(Metadata.Key.of("30009", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "30010": {
                            return new DBConnectionEngineException(metadata.get(Metadata.Key.of("30011", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "30012": {
                            final String fieldName = metadata.get(Metadata.Key.of("30013", Metadata.ASCII_STRING_MARSHALLER));
                            final String metaNameStr = metadata.get(Metadata.Key.of("30014", Metadata.ASCII_STRING_MARSHALLER));
                            // Column names arrive joined with semicolons: a blank or missing value
                            // gives an empty list and "a;b" gives [a, b]. A name that itself
                            // contains a semicolon comes back split in two.
                            List<String> metaNames = new ArrayList<>();
                            if (StringUtils.isNotBlank(metaNameStr)) {
                                metaNames.addAll(CollectionUtils.toList(metaNameStr.split(";")));
                            }
                            return new DatabaseColumnException(fieldName, metaNames);
                        }
                        case "30015": {
                            // Code 30015 is also sent for classes whose name contains
                            // JDYQueryException, so those arrive here as SqlEngineException.
                            return new SqlEngineException(metadata.get(Metadata.Key.of("30016", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "30019": {
                            // Sent only when none of the more specific branches above
                            // EngineException in handleToMetaData matched.
                            return new EngineException(metadata.get(Metadata.Key.of("30020", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "30017": {
                            return new TableEntityRuntimeException(metadata.get(Metadata.Key.of("30018", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "30021": {
                            return new SparkOutOfMemoryException();
                        }
                        case "50004": {
                            // Binary keys end in -bin as gRPC requires for BINARY_BYTE_MARSHALLER.
                            // The bytes hold a Java-serialized string and a missing value becomes
                            // an empty message; a failed read throws IllegalStateException out of
                            // handle.
                            final byte[] bytes = metadata.get(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER));
                            return new PolarsEngineWrapException(bytes == null ? "" : readSerializedString(bytes));
                        }
                        case "50005": {
                            // Same payload key as 50004; only the code distinguishes dispatcher
                            // retry from executor retry.
                            final byte[] polarsTaskRetryMsg = metadata.get(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER));
                            return new PolarsDispatcherRetryException(polarsTaskRetryMsg == null ? "" : readSerializedString(polarsTaskRetryMsg));
                        }
                        case "50006": {
                            final byte[] polarsTaskRetryMsg = metadata.get(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER));
                            return new PolarsExecutorRetryException(polarsTaskRetryMsg == null ? "" : readSerializedString(polarsTaskRetryMsg));
                        }
                        case "50007": {
                            final byte[] polarsTaskRetryMsg = metadata.get(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER));
                            // Second payload holds the over-memory info as a serialized JSON
                            // string, present only for code 50007.
                            final byte[] overMemoryInfo = metadata.get(Metadata.Key.of("update_exception_polar_worker_over_memory_msg-bin", Metadata.BINARY_BYTE_MARSHALLER));
                            // Starts from an empty info so that a failed decode below still leaves
                            // a usable object.
                            OverMemoryLimitInfo overMemoryLimitInfo = new OverMemoryLimitInfo();
                            try {
                                // Missing bytes give a new empty info. A JSON or deserialization
                                // failure is caught, logged as a warning and the empty default
                                // kept, so this field never stops the exception from being built.
                                overMemoryLimitInfo = Objects.isNull(overMemoryInfo) ? new OverMemoryLimitInfo() : OverMemoryLimitInfo.decodeFromJson(readSerializedString(overMemoryInfo));

                            } catch (Exception exception) {
                                FineLoggerFactory.getLogger().warn(exception, "decode OverMemoryLimitInfo error");
                            }
                            // The message bytes are read outside the try, so a bad message payload
                            // still propagates as IllegalStateException.
                            return new PolarsWorkerOverMemoryRetryException(polarsTaskRetryMsg == null ? "" : readSerializedString(polarsTaskRetryMsg), overMemoryLimitInfo);
                        }
                        case "40004": {
                            // The message is the sender's cause message, or its own message when
                            // it had no cause.
                            return new RuntimeException(metadata.get(Metadata.Key.of("40005", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        case "99998": {
                            // Covers checked exceptions, Errors and any failure while encoding;
                            // only the message text survives.
                            return new RuntimeException(metadata.get(Metadata.Key.of("99999", Metadata.ASCII_STRING_MARSHALLER)));
                        }
                        // A code with no case here, for example one added on the sending side
                        // only, is logged and returned unchanged.
                        default: {
                            FineLoggerFactory.getLogger().error("unexpected spider exception, spider-server log might help");
                            return e;
                        }
                    }
                } else {
                    // An INTERNAL status without an exception code, such as one raised by gRPC
                    // itself, is not converted.
                    FineLoggerFactory.getLogger().error("unexpected spider exception, spider-server log might help");
                    return e;
                }
            } else {
                FineLoggerFactory.getLogger().error("unexpected spider exception, spider-server log might help");
                return e;
            }
        } else if (status.getCode() == Status.Code.UNIMPLEMENTED) {
            // UNIMPLEMENTED is logged with its own message; the trailers are not read.
            FineLoggerFactory.getLogger().error("undefined spider exception, spider-server log might help");
            return e;
        } else {
            // Any other status code, such as a deadline or connection failure, is passed back
            // unchanged without reading trailers.
            FineLoggerFactory.getLogger().error("unexpected rpc exception, spider-server log might help");
            return e;
        }
    }

    /**
     * 服务端抛出的异常需要转化metadata再传到客户端后，由客户端再转化回来
     *
     * @param throwable 原始抛出的异常
     * @return 带异常码的metadata
     */
    @Nullable
    public static Metadata handleToMetaData(final Throwable throwable) {
        // Declared outside the try so that the catch block can still report whichever throwable
        // had been chosen when encoding failed.
        Throwable realThrowable = throwable;
        try {
            Metadata metadata = new Metadata();
            // The predicate compares exact classes against unwrapExceptions; when findFirst
            // reports a match, that throwable is encoded in place of the one passed in.
            Throwable firstThrowable = ExceptionUtils.findFirst(throwable, key -> unwrapExceptions.contains(key.getClass()));
            if (firstThrowable != null) {
                FineLoggerFactory.getLogger().info("unwarp {} to {}", throwable.getClass().getCanonicalName(), firstThrowable.getClass().getCanonicalName());
                realThrowable = firstThrowable;
            }
            // Branches are tried in order and the first instanceof match wins, so a type must sit
            // above any branch for its supertype; EngineException and RuntimeException near the
            // end take what the specific branches above them miss.
            if (realThrowable instanceof OutOfBoundsException) {
                metadata.put(Metadata.Key.of("out_of_bounds_error_code_key", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((OutOfBoundsException) realThrowable).getErrorCode()));
                // Row and column come from getRestrictionInfo; if any getter throws, the catch
                // block sends 99998 instead of 40000.
                metadata.put(Metadata.Key.of("out_of_bounds_row_key", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((OutOfBoundsException) realThrowable).getRestrictionInfo().currentRowSize()));
                metadata.put(Metadata.Key.of("out_of_bounds_col_key", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((OutOfBoundsException) realThrowable).getRestrictionInfo().currentColSize()));
                return buildMetaData(metadata, "40000");
            } else if (realThrowable instanceof OutOfMemoryError) {
                return buildMetaData(metadata, "40002");
            } else if (realThrowable instanceof MemoryErrorException) {
                return buildMetaData(metadata, "40002");
            } else if (realThrowable instanceof OutOfMaxSizeException) {
                metadata.put(Metadata.Key.of("out_of_max_size_key", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((OutOfMaxSizeException) realThrowable).getMaxSize()));
                return buildMetaData(metadata, "40001");
            } else if (realThrowable instanceof LoadDataOverLimitException) {
                return buildMetaData(metadata, "40003");
            } else if (realThrowable instanceof SparkInitialException) {
                return buildMetaData(metadata, "30000");
            } else if (realThrowable instanceof SparkPortException) {
                return buildMetaData(metadata, "30001");
            } else if (realThrowable instanceof SparkTmpException) {
                return buildMetaData(metadata, "30002");
            } else if (realThrowable instanceof SparkTooManyArgumentsException) {
                return buildMetaData(metadata, "30003");
            } else if (realThrowable instanceof NtoNCheckFailException) {
                return buildMetaData(metadata, "30004");
            } else if (realThrowable instanceof DiskSpaceException) {
                return buildMetaData(metadata, "20000");
            } else if (realThrowable instanceof TableNotExistException) {
                return buildMetaData(metadata, "20001");
            } else if (realThrowable instanceof UnknownHostException) {
                return buildMetaData(metadata, "10000");
            } else if (realThrowable instanceof TooManyOpenFilesException) {
                return buildMetaData(metadata, "10001");
            } else if (realThrowable instanceof InterruptedException) {
                return buildMetaData(metadata, "10002");
            } else if (realThrowable instanceof SpiderWrapSparkException) {
                // String.valueOf turns a null message into the text "null", since the ASCII
                // marshaller cannot take a null value.
                metadata.put(Metadata.Key.of("30006", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30005");
            } else if (realThrowable instanceof N2NInterruptException) {
                metadata.put(Metadata.Key.of("left_input_counter", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((N2NInterruptException) realThrowable).getJoinResultInfo().getLeftInputCounter()));
                metadata.put(Metadata.Key.of("right_input_counter", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((N2NInterruptException) realThrowable).getJoinResultInfo().getRightInputCounter()));
                metadata.put(Metadata.Key.of("total_row_counter", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(((N2NInterruptException) realThrowable).getJoinResultInfo().getTotalRow()));
                return buildMetaData(metadata, "30007");
            } else if (realThrowable instanceof ExcelAttachmentAbsentException) {
                metadata.put(Metadata.Key.of("30023", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30022");
            } else if (realThrowable instanceof ExcelExecuteException) {
                metadata.put(Metadata.Key.of("30009", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30008");
            } else if (realThrowable instanceof DBConnectionEngineException) {
                metadata.put(Metadata.Key.of("30011", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30010");
            } else if (realThrowable instanceof DatabaseColumnException) {
                final String fieldName = ((DatabaseColumnException) realThrowable).getFieldName();
                final List<String> metaNames = ((DatabaseColumnException) realThrowable).getMetaNames();
                // A null field name is sent as the text "null"; the names are joined with ';' and
                // split again in handle0's 30012 case.
                metadata.put(Metadata.Key.of("30013", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(fieldName));
                metadata.put(Metadata.Key.of("30014", Metadata.ASCII_STRING_MARSHALLER), String.join(";", metaNames));
                return buildMetaData(metadata, "30012");
            } else if (realThrowable instanceof SqlEngineException) {
                metadata.put(Metadata.Key.of("30016", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30015");
            } else if (realThrowable instanceof TableEntityRuntimeException) {
                metadata.put(Metadata.Key.of("30018", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30017");
            } else if (realThrowable instanceof EngineException) {
                metadata.put(Metadata.Key.of("30020", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30019");
            } else if (realThrowable instanceof  SparkOutOfMemoryException) {
                return buildMetaData(metadata, "30021");
                //不要依赖JDYEngineRuntimeException
            } else if (realThrowable.getClass().getName().contains("JDYQueryException")) {
                metadata.put(Metadata.Key.of("30016", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "30015");
                //不要依赖JDYEngineRuntimeException
            } else if (realThrowable.getClass().getName().contains("JDYQueryOutOfLimitException")) {
                // Sent as 40003, the same code as LoadDataOverLimitException, so the caller gets
                // that type; this name does not contain JDYQueryException, so the branch above
                // does not take it first.
                return buildMetaData(metadata, "40003");
            } else if (TaskRetryableHelper.enableRetryOnDispatcher(realThrowable)) {
                // The message is Java-serialized to bytes for the -bin key and read back by
                // readSerializedString on the receiving side.
                metadata.put(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER), SerializeUtils.javaSerialize(String.valueOf(realThrowable.getMessage())));
                return buildMetaData(metadata, "50005");
            } else if (TaskRetryableHelper.enableRetryOnExecutor(realThrowable)) {
                metadata.put(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER), SerializeUtils.javaSerialize(String.valueOf(realThrowable.getMessage())));
                // 异常链中含有worker超内存异常时，额外传递超内存信息
                final Throwable workerOverMemoryRetryException = ExceptionUtils.findFirst(realThrowable, throwable1 -> throwable1 instanceof PolarsWorkerOverMemoryRetryException);
                // When over-memory info is present, both the message and the info are sent as
                // 50007. A failed format2Json still sends 50007 with an empty JSON string, which
                // the receiver tries to decode and, on failure, replaces with an empty info.
                if (Objects.nonNull(workerOverMemoryRetryException)) {
                    String json = "";
                    try {
                        json = ((PolarsWorkerOverMemoryRetryException) workerOverMemoryRetryException).getOverMemoryLimitInfo().format2Json();
                    } catch (Exception exception) {
                        FineLoggerFactory.getLogger().warn(exception, "format2Json OverMemoryLimitInfo error");
                    }
                    metadata.put(Metadata.Key.of("update_exception_polar_worker_over_memory_msg-bin", Metadata.BINARY_BYTE_MARSHALLER), SerializeUtils.javaSerialize(json));
                    return buildMetaData(metadata, "50007");
                } else {
                    // Executor retry with no over-memory exception found.
                    return buildMetaData(metadata, "50006");
                }
            } else if (realThrowable instanceof PolarsEngineWrapException) {
                metadata.put(Metadata.Key.of("update_exception_polar_wrap_msg-bin", Metadata.BINARY_BYTE_MARSHALLER), SerializeUtils.javaSerialize(String.valueOf(realThrowable.getMessage())));
                return buildMetaData(metadata, "50004");
            } else if (realThrowable instanceof RuntimeException) {
                // Sends the cause's message when a cause exists, so a wrapper such as new
                // RuntimeException(ioe) delivers the IOException's message rather than the
                // wrapper's.
                final Throwable cause = realThrowable.getCause();
                if (cause != null) {
                    metadata.put(Metadata.Key.of("40005", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(cause.getMessage()));
                } else {
                    metadata.put(Metadata.Key.of("40005", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                }
                return buildMetaData(metadata, "40004");
            } else {
                // Checked exceptions and Errors not handled above; handle0 rebuilds these as a
                // plain RuntimeException carrying this message.
                metadata.put(Metadata.Key.of("99999", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
                return buildMetaData(metadata, "99998");
            }
        } catch (Throwable e) {
            // Any failure while encoding, in the unwrap search or in a getter, falls back to 99998
            // with realThrowable's message. A fresh Metadata is used, so any keys written before
            // the failure are dropped.
            FineLoggerFactory.getLogger().error(e, "parse exception fail");
            Metadata metadata = new Metadata();
            metadata.put(Metadata.Key.of("99999", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(realThrowable.getMessage()));
            return buildMetaData(metadata, "99998");
        }
    }

    /**
     * Reads back a string written by javaSerialize. A serialized String needs no class lookup, so
     * refusing every class and proxy descriptor lets plain strings through while any other object
     * stream fails with InvalidClassException.
     */
    private static String readSerializedString(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                throw new InvalidClassException(desc.getName(), "only string values are expected in metadata");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("proxy", "only string values are expected in metadata");
            }
        }) {
            return in.readObject().toString();
        } catch (IOException | ClassNotFoundException ex) {
            // Stream or class failures become an unchecked IllegalStateException; handle0 catches
            // it only around the over-memory info decode.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Called last in each branch, after the payload keys are written; it mutates and returns the
     * same instance.
     */
    private static Metadata buildMetaData(Metadata metadata, String code) {
        metadata.put(Metadata.Key.of("exception_code_key", Metadata.ASCII_STRING_MARSHALLER), code);
        return metadata;
    }
}
