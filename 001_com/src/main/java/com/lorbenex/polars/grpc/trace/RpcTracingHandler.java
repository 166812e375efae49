/*
 * Builds Brave tracing for gRPC and hands out client and server interceptors that apply it.
 * TracingFactory assembles a Tracing with B3 propagation plus a userName baggage field. It picks
 * where finished spans go from the sender info: the log, a local file, or an asynchronous Zipkin
 * HTTP sender whose spans are filtered by duration. The handler pairs the resulting RpcTracing
 * with a service name. Every interceptor call creates a GrpcTracing from it and passes a map of
 * services and methods to exclude, either the built-in defaults or the caller's own map.
 */
package com.lorbenex.polars.grpc.trace;

import brave.Tracing;
import brave.baggage.BaggageField;
import brave.baggage.BaggagePropagation;
import brave.baggage.BaggagePropagationConfig;
import brave.handler.MutableSpan;
import brave.handler.SpanHandler;
import brave.propagation.B3Propagation;
import brave.propagation.CurrentTraceContext;
import brave.propagation.Propagation;
import brave.propagation.ThreadLocalCurrentTraceContext;
import brave.propagation.TraceContext;
import brave.rpc.RpcTracing;

import com.lorbenex.polars.grpc.trace.interceptor.GrpcTracing;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;

import io.grpc.ClientInterceptor;
import io.grpc.ServerInterceptor;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import zipkin2.reporter.Sender;
import zipkin2.reporter.brave.AsyncZipkinSpanHandler;
import zipkin2.reporter.urlconnection.URLConnectionSender;

/**
 * RPC调用(grpc)链路监控处理
 */
public final class RpcTracingHandler {
    /**
     * Default exclusion map keyed by full gRPC service name; some services map to an empty set and
     * others to a set of method names, and GrpcTracing decides how each form is applied.
     */
    private static final Map<String, Set<String>> defaultAbandonService;

    static {
        defaultAbandonService = new HashMap<>();
        defaultAbandonService.put("grpc.MasterService", new HashSet<>());
        HashSet<String> metaServiceAbandonMethod = new HashSet<>();
        metaServiceAbandonMethod.add("GetAliveTransactions");
        defaultAbandonService.put("grpc.MetaService", metaServiceAbandonMethod);
        defaultAbandonService.put("grpc.NodeManagerService", new HashSet<>());
        HashSet<String> matrixServiceAbandonMethod = new HashSet<>();
        matrixServiceAbandonMethod.add("ToDiskPathVerifier");
        defaultAbandonService.put("matrix.FragmentService", matrixServiceAbandonMethod);
    }

    private final RpcTracing rpcTracing;
    private final String serviceName;

    /**
     * Protected, so instances come from create or from RpcTracingHandlerFactory in the same
     * package.
     */
    protected RpcTracingHandler(RpcTracing rpcTracing, String serviceName) {
        this.rpcTracing = rpcTracing;
        this.serviceName = serviceName;
    }

    @VisibleForTesting
    public static RpcTracingHandler create(String defaultServiceName, RpcTracing rpcTracing) {
        return new RpcTracingHandler(rpcTracing, defaultServiceName);
    }

    public String getServiceName() {
        return serviceName;
    }

    public RpcTracing getRpcTracing() {
        return rpcTracing;
    }

    /**
     * Uses the built-in exclusion map; each call goes through GrpcTracing.create over the same
     * shared RpcTracing.
     */
    public ClientInterceptor clientInterceptor() {
        return GrpcTracing.create(rpcTracing).newClientInterceptor(defaultAbandonService);
    }

    public ServerInterceptor serverInterceptor() {
        return GrpcTracing.create(rpcTracing).newServerInterceptor(defaultAbandonService);
    }

    /**
     * Same as the no-argument form, but the caller's exclusion map replaces the defaults entirely
     * rather than adding to them.
     */
    public ClientInterceptor clientInterceptor(Map<String, Set<String>> abandonService) {
        return GrpcTracing.create(rpcTracing).newClientInterceptor(abandonService);
    }

    public ServerInterceptor serverInterceptor(Map<String, Set<String>> abandonService) {
        return GrpcTracing.create(rpcTracing).newServerInterceptor(abandonService);
    }

    public static final class TracingFactory {
        /**
         * Baggage field carried across calls; on the wire it travels under the key user_name, as
         * set in propagationFactory.
         */
        static final BaggageField USER_NAME = BaggageField.create("userName");

        private TracingFactory() {
        }

        /**
         * Creates tracing with the `ZipkinMetricResultSenderInfo.SenderType.LOG` sender type
         *
         * @param serviceName          the RPC service name
         * @return the tracing instance
         */
        public static Tracing create(String serviceName) {
            // Convenience overload that reports to the log with an empty URL; the threshold is
            // whatever the two-argument ZipkinMetricResultSenderInfo constructor sets.
            return create(serviceName, new ZipkinMetricResultSenderInfo(ZipkinMetricResultSenderInfo.SenderType.LOG, ""));
        }

        /**
         * Other modules can get `Tracing` by this method
         *
         * @param serviceName          the RPC service name
         * @param metricResultSender   where the spans are reported
         * @return the tracing instance
         */
        public static Tracing create(String serviceName, ZipkinMetricResultSenderInfo metricResultSender) {
            return tracing(serviceName, metricResultSender);
        }

        static Tracing tracing(String serviceName, ZipkinMetricResultSenderInfo sender) {
            // Spans use 64-bit trace IDs, a server may join the client's span ID, and the
            // propagation factory adds the userName baggage next to the B3 headers.
            Tracing.Builder tracingBuilder = Tracing.newBuilder()
                .localServiceName(serviceName)
                .supportsJoin(true)
                .traceId128Bit(false)
                .propagationFactory(propagationFactory());

            // Wires one destination by sender type: LOG and LOCAL_FILE go through the spanReporter
            // hook, ZIPKIN_SERVER adds a SpanHandler, and a type with no case here adds no
            // destination before build.
            switch (sender.getSenderType()) {
                case LOG:
                    tracingBuilder.spanReporter(new LoggerReporter(sender.getTraceSpanTimeThreshold()));
                    break;
                case LOCAL_FILE:
                    tracingBuilder.spanReporter(new LocalFileReporter(sender.getUrl(), sender.getTraceSpanTimeThreshold()));
                    break;
                case ZIPKIN_SERVER:
                    tracingBuilder.addSpanHandler(spanHandler(sender(sender), sender.getTraceSpanTimeThreshold()));
                    break;
            }
            return tracingBuilder.build();
        }

        /**
         * Builds a thread-local current trace context that runs the given decorator whenever a
         * scope is opened.
         */
        static CurrentTraceContext currentTraceContext(CurrentTraceContext.ScopeDecorator
                                                           correlationScopeDecorator) {
            return ThreadLocalCurrentTraceContext.newBuilder()
                .addScopeDecorator(correlationScopeDecorator)
                .build();
        }

        /**
         * Wraps B3 propagation so the userName baggage field is read from and written to the
         * user_name header alongside the B3 headers.
         */
        static Propagation.Factory propagationFactory() {
            return BaggagePropagation.newFactoryBuilder(B3Propagation.FACTORY)
                .add(BaggagePropagationConfig.SingleBaggageField.newBuilder(USER_NAME).addKeyName("user_name").build())
                .build();
        }

        static Sender sender(ZipkinMetricResultSenderInfo sender) {
            // Only ZIPKIN_SERVER maps to an HTTP sender; the Zipkin v2 span path is appended to
            // the configured base, so a base of X becomes X/api/v2/spans, and a base ending in a
            // slash gives a doubled slash.
            switch (sender.getSenderType()) {
                case ZIPKIN_SERVER:
                    return URLConnectionSender.create(sender.getUrl() + "/api/v2/spans");
                default:
                    throw new UnsupportedOperationException("Can't support sender type : " + sender.getSenderType());
            }
        }

        static SpanHandler spanHandler(Sender sender, int traceSpanTimeThreshold) {
            AsyncAndFilterByTimeSpanHandler spanHandler = AsyncAndFilterByTimeSpanHandler.create(sender, traceSpanTimeThreshold);
            // A JVM shutdown hook is registered for every handler built; it closes the async
            // handler before the sender it writes through, and a failure closing the sender is
            // only logged as a warning.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                spanHandler.close();
                try {
                    sender.close();
                } catch (IOException e) {
                    Logger.getAnonymousLogger().warning("error closing trace sender: " + e.getMessage());
                }
            }));
            return spanHandler;
        }
    }

    /**
     * Span handler that drops short spans and passes the rest to Zipkin's asynchronous handler,
     * which queues them and sends them through the Sender.
     */
    private static class AsyncAndFilterByTimeSpanHandler extends SpanHandler implements Closeable, Flushable {
        private final AsyncZipkinSpanHandler spanHandler;
        private final int traceSpanTimeThreshold;

        AsyncAndFilterByTimeSpanHandler(AsyncZipkinSpanHandler spanHandler, int traceSpanTimeThreshold) {
            this.spanHandler = spanHandler;
            this.traceSpanTimeThreshold = traceSpanTimeThreshold;
        }

        public static AsyncAndFilterByTimeSpanHandler create(Sender sender, int traceSpanTimeThreshold) {
            return new AsyncAndFilterByTimeSpanHandler(
                AsyncZipkinSpanHandler.create(sender), traceSpanTimeThreshold);
        }

        @Override
        public boolean end(TraceContext context, MutableSpan span, Cause cause) {
            // Brave timestamps are in microseconds; with a threshold of 500, a 300 span is not
            // sent but true is returned so other handlers still see it, while a span of 500 or
            // more is forwarded.
            if (span.finishTimestamp() - span.startTimestamp() < traceSpanTimeThreshold) {
                return true;
            }
            return spanHandler.end(context, span, cause);
        }

        @Override
        public void close() {
            // Closing and flushing both go straight to the wrapped Zipkin handler; this class
            // keeps no buffer of its own.
            spanHandler.close();
        }

        @Override
        public void flush() {
            spanHandler.flush();
        }

        @Override
        public String toString() {
            return "AsyncAndFilterByTimeSpanHandler{" +
                "spanHandler=" + spanHandler +
                ", traceSpanTimeThreshold=" + traceSpanTimeThreshold +
                '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AsyncAndFilterByTimeSpanHandler that = (AsyncAndFilterByTimeSpanHandler) o;
            // Two handlers are equal when they share the threshold and wrap equal Zipkin handlers,
            // matching hashCode below.
            return traceSpanTimeThreshold == that.traceSpanTimeThreshold &&
                Objects.equals(spanHandler, that.spanHandler);
        }

        @Override
        public int hashCode() {
            return Objects.hash(spanHandler, traceSpanTimeThreshold);
        }
    }
}
