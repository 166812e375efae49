/*
 * Times each method annotated with DurationLogging. When the elapsed time exceeds the annotation's
 * threshold, it builds a LogDurInfo and passes it to the debug or info consumer chosen by the
 * annotation's level. The operation text is the annotation string as written, or that string
 * evaluated as SpEL against the target and arguments.
 */
package com.solberix.aspect.duration;

import com.fr.log.FineLoggerFactory;
import com.fr.log.LogLevel;
import com.fr.stable.StringUtils;
import com.fr.third.aspectj.lang.ProceedingJoinPoint;
import com.fr.third.aspectj.lang.annotation.Around;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.guava.collect.ImmutableList;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.springframework.core.annotation.Order;
import com.fr.third.springframework.expression.ExpressionParser;
import com.fr.third.springframework.expression.spel.standard.SpelExpressionParser;
import com.fr.third.springframework.expression.spel.support.StandardEvaluationContext;
import com.fr.third.springframework.stereotype.Component;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

@Aspect
@Component
@Order(0)
public class DurationLoggingAspect {

    private static final ExpressionParser EXPRESSION_PARSER = new SpelExpressionParser();

    /**
     * Only DEBUG and INFO have consumers; the lookup below falls back to info for any other level.
     */
    private final Map<LogLevel, Consumer<LogDurInfo>> logConsumers = ImmutableMap.of (
            LogLevel.DEBUG, LogDurInfo::debug,
            LogLevel.INFO, LogDurInfo::info
    );

    @Pointcut("@annotation(com.solberix.aspect.duration.DurationLogging)")
    public void durationAop() {
    }

    @Around(value = "durationAop() && @annotation(durationLogging)", argNames = "durationLogging")
    public Object time(ProceedingJoinPoint point, DurationLogging durationLogging) throws Throwable {
        Instant start = Instant.now();

        // If the method throws, the exception propagates before the end time is taken, so failed
        // calls are never logged.
        Object obj = point.proceed();

        Instant end = Instant.now();
        Duration duration = Duration.between(start, end);
        // The comparison is strictly greater: with the default threshold 0 any call that takes
        // some time is logged, and with 500 a call of exactly 500 ms is not.
        if (duration.compareTo(Duration.ofMillis(durationLogging.thresholdMills())) > 0) {
            logConsumers.getOrDefault(durationLogging.level(), LogDurInfo::info).accept(
                    new LogDurInfo(
                            point, start, end, durationLogging.useSpringEl() && StringUtils.isNotEmpty(durationLogging.operation()) ? parseOperation(point, durationLogging) : durationLogging.operation()
                    )
            );
        }

        return obj;
    }

    private static String parseOperation(ProceedingJoinPoint joinPoint, DurationLogging durationLogging) {
        // The target object is bound as the variable cur next to the positional arguments, and the
        // expression's value is converted to String.
        StandardEvaluationContext context = new StandardEvaluationContext();
        context.setVariable("cur", joinPoint.getTarget());
        // 参数按位置以arg0、arg1…暴露给表达式
        for (int i = 0; i < joinPoint.getArgs().length; i++) {
            context.setVariable("arg" + i, joinPoint.getArgs()[i]);
        }
        String value = EXPRESSION_PARSER.parseExpression(durationLogging.operation()).getValue(context, String.class);
        // When estimateCost is set, it is evaluated in the same context and appended, e.g. "load"
        // and "120" give "load 120ms". This happens only on the SpEL path, so estimateCost is
        // ignored when useSpringEl is false or operation is empty.
        if (StringUtils.isNotEmpty(durationLogging.estimateCost())) {
            String estimateCost = EXPRESSION_PARSER.parseExpression(durationLogging.estimateCost()).getValue(context, String.class);
            value = value + " " + estimateCost + "ms";
        }
        return value;
    }

    private static class LogDurInfo {
        /**
         * Times are printed in the JVM's default zone with millisecond precision.
         */
        private final static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());
        private final ProceedingJoinPoint joinPoint;
        private final Instant startTime;
        private final Instant endTime;
        private final String operation;

        public LogDurInfo(ProceedingJoinPoint joinPoint, Instant startTime, Instant endTime, String operation) {
            this.joinPoint = joinPoint;
            this.startTime = startTime;
            this.endTime = endTime;
            this.operation = operation;
        }

        public void debug() {

            // Unlike info below, the message and its five arguments are passed as suppliers rather
            // than as values computed here.
            FineLoggerFactory.getLogger().debug(() -> "[{}] execute {} start at {} end at {} cost {}ms",
                    ImmutableList.of((Supplier<Object>) this::clazzName,
                            (Supplier<Object>) this::operation,
                            (Supplier<Object>) this::startTime,
                            (Supplier<Object>) this::endTime,
                            (Supplier<Object>) this::durationMills)
            );
        }

        public void info() {
            FineLoggerFactory.getLogger().info("[{}] execute {} start at {} end at {} cost {}ms",
                    clazzName(),
                    operation(),
                    startTime(),
                    endTime(),
                    durationMills()
            );
        }

        private String clazzName() {
            Class<?> clazz = joinPoint.getTarget().getClass();
            return clazz.getSimpleName();
        }

        private String operation() {
            // Falls back to the method name when the operation is empty, which is the case when
            // the annotation keeps its default empty operation.
            return StringUtils.isNotEmpty(operation) ? operation : joinPoint.getSignature().getName();
        }

        private long durationMills() {
            // toMillis drops the fraction, so a call of 1.9 ms prints as 1.
            return Duration.between(startTime, endTime).toMillis();
        }

        private String startTime() {
            return formatter.format(startTime);
        }

        private String endTime() {
            return formatter.format(endTime);
        }
    }
}
