/*
 * Creates Telemetry instances through a creator that can be replaced globally. builder(name)
 * always goes through the current static creator, and registerBuilder swaps that creator for every
 * later call. The default creator returns an anonymous subclass whose build() yields
 * EmptyTelemetry. EmptyTelemetry runs scoped work directly, keeps attributes in a map and only
 * logs events.
 */
package com.solberix.telemetry;

import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * 遥测builder
 */
public abstract class TelemetryBuilder {
    /**
     * Static and shared by every caller; it is replaced by registerBuilder, and the replacement
     * only affects builders created afterwards.
     */
    private static Function<String, TelemetryBuilder> builderCreator = tracerName -> new TelemetryBuilder(tracerName) {};

    protected final String tracer;

    public static void registerBuilder(Function<String, TelemetryBuilder> builderCreator) {
        TelemetryBuilder.builderCreator = builderCreator;
    }

    public static TelemetryBuilder builder(String tracerName) {
        return builderCreator.apply(tracerName);
    }

    protected TelemetryBuilder(String tracerName) {
        this.tracer = tracerName;
    }

    /**
     * Ignores the tracer name and returns whatever object the supplier produces.
     */
    public <SELF extends Telemetry> SELF build(Supplier<SELF> supplier) {
        return supplier.get();
    }

    public Telemetry build() {
        return new EmptyTelemetry();
    }

    private static class EmptyTelemetry implements Telemetry {
        /**
         * One context per EmptyTelemetry is shared by every scopedRun, scopedCall and putAttribute
         * call, so attributes accumulate across scopes and a later put overwrites an earlier one
         * for the same key.
         */
        private final ScopeContext context = new ScopeContext() {
            private final Map<String, String> attributeMap = new HashMap<>();
            private final Status status = new StatusImpl();

            @Override
            public Map<String, String> attributeMap() {
                return attributeMap;
            }

            @Override
            public Status status() {
                return status;
            }

            @Override
            public BiConsumer<String, String> putAttribute() {
                return attributeMap::put;
            }

            @Override
            public Consumer<String> putEvent() {
                // Events are only logged at info level and are not kept anywhere.
                return s -> FineLoggerFactory.getLogger().info("[EmptyTelemetry] putEvent {}", s);
            }
        };

        @Override
        public <CHILD extends Telemetry> CHILD createChild(String tracerName, Supplier<CHILD> child) {
            return child.get();
        }

        @Override
        public void scopedRun(String scopeName, @NotNull ScopedAction0 scopedAction0) {
            // The scope name is not used; the action runs at once on the shared context.
            scopedAction0.apply(context);
        }

        @Override
        public <RESULT> RESULT scopedCall(String scopeName, @NotNull ScopedFunction0<RESULT> scopedFunction0) {
            return scopedFunction0.apply(context);
        }

        @Override
        public void putAttribute(@NotNull String key, @NotNull String value) {
            context.putAttribute().accept(key, value);
        }
    }
}
