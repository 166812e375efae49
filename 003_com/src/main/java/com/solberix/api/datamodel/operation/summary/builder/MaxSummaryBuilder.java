package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.BooleanSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.DateSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.ObjectSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.StringSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.TimeSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.TimestampSummaryObject;
import com.solberix.utils.AggUtils;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.Function;

/**
 * Running maximum for one value type. The factory chosen fixes which getter reads each element,
 * which comparison applies, and how the result is wrapped.
 */
public class MaxSummaryBuilder<T> extends AbstractOperatorSummaryBuilder<T> {

    /**
     * This constructor is private, so instances come only from the typed factories below.
     */
    private MaxSummaryBuilder(Function<SummaryObject, T> objectGetter, AbstractOperatorSummaryBuilder.Operator<T> operator, Function<T, SummaryObject> summaryObjectBuilder) {
        super(objectGetter, operator, summaryObjectBuilder);
    }

    public static MaxSummaryBuilder<Boolean> booleanBuilder() {
        // Boxed values are unboxed explicitly so that the primitive overload of AggUtils.max is
        // called.
        return new MaxSummaryBuilder<>(SummaryObject::getBoolean, (o1, o2) -> AggUtils.max(o1.booleanValue(), o2.booleanValue()), BooleanSummaryObject::new);
    }

    public static MaxSummaryBuilder<Double> doubleBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getDouble, (o1, o2) -> AggUtils.max(o1.doubleValue(), o2.doubleValue()), NumberSummaryObject::new);
    }

    public static MaxSummaryBuilder<Integer> intBuilder() {
        // Int, long and float maxima are reported as a double NumberSummaryObject, e.g. an int 7
        // is read back as 7.0.
        return new MaxSummaryBuilder<>(SummaryObject::getInt, (o1, o2) -> AggUtils.max(o1.intValue(), o2.intValue()), i -> new NumberSummaryObject(CastUtils.toDouble(i)));
    }

    public static MaxSummaryBuilder<Long> longBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getLong, (o1, o2) -> AggUtils.max(o1.longValue(), o2.longValue()), l -> new NumberSummaryObject(CastUtils.toDouble(l)));
    }

    public static MaxSummaryBuilder<Float> floatBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getFloat, (o1, o2) -> AggUtils.max(o1.floatValue(), o2.floatValue()), f -> new NumberSummaryObject(CastUtils.toDouble(f)));
    }

    public static MaxSummaryBuilder<String> stringBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getString, AggUtils::max, StringSummaryObject::new);
    }

    public static MaxSummaryBuilder<Date> dateBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getDate, AggUtils::max, DateSummaryObject::new);
    }

    public static MaxSummaryBuilder<Time> timeBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getTime, AggUtils::max, TimeSummaryObject::new);
    }

    public static MaxSummaryBuilder<Timestamp> timestampBuilder() {
        return new MaxSummaryBuilder<>(SummaryObject::getTimestamp, AggUtils::max, TimestampSummaryObject::new);
    }

    public static MaxSummaryBuilder<Object> objectBuilder() {
        // Elements are read with getObject and compared by the Object form of AggUtils.max.
        return new MaxSummaryBuilder<>(SummaryObject::getObject, AggUtils::max, ObjectSummaryObject::new);
    }
}
