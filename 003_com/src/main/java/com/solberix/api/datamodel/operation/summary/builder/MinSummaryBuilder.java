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
 * Running minimum for one value type. The factory chosen fixes which getter reads each element,
 * which comparison applies, and how the result is wrapped.
 */
public class MinSummaryBuilder<T> extends AbstractOperatorSummaryBuilder<T> {

    /**
     * This constructor is private, so instances come only from the typed factories below.
     */
    private MinSummaryBuilder(Function<SummaryObject, T> objectGetter, AbstractOperatorSummaryBuilder.Operator<T> operator, Function<T, SummaryObject> summaryObjectBuilder) {
        super(objectGetter, operator, summaryObjectBuilder);
    }

    public static MinSummaryBuilder<Boolean> booleanBuilder() {
        // Boxed values are unboxed explicitly so that the primitive overload of AggUtils.min is
        // called.
        return new MinSummaryBuilder<>(SummaryObject::getBoolean, (o1, o2) -> AggUtils.min(o1.booleanValue(), o2.booleanValue()), BooleanSummaryObject::new);
    }

    public static MinSummaryBuilder<Double> doubleBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getDouble, (o1, o2) -> AggUtils.min(o1.doubleValue(), o2.doubleValue()), NumberSummaryObject::new);
    }

    public static MinSummaryBuilder<Integer> intBuilder() {
        // Int, long and float minima are reported as a double NumberSummaryObject, e.g. an int 7
        // is read back as 7.0.
        return new MinSummaryBuilder<>(SummaryObject::getInt, (o1, o2) -> AggUtils.min(o1.intValue(), o2.intValue()), i -> new NumberSummaryObject(CastUtils.toDouble(i)));
    }

    public static MinSummaryBuilder<Long> longBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getLong, (o1, o2) -> AggUtils.min(o1.longValue(), o2.longValue()), l -> new NumberSummaryObject(CastUtils.toDouble(l)));
    }

    public static MinSummaryBuilder<Float> floatBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getFloat, (o1, o2) -> AggUtils.min(o1.floatValue(), o2.floatValue()), f -> new NumberSummaryObject(CastUtils.toDouble(f)));
    }

    public static MinSummaryBuilder<String> stringBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getString, AggUtils::min, StringSummaryObject::new);
    }

    public static MinSummaryBuilder<Date> dateBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getDate, AggUtils::min, DateSummaryObject::new);
    }

    public static MinSummaryBuilder<Time> timeBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getTime, AggUtils::min, TimeSummaryObject::new);
    }

    public static MinSummaryBuilder<Timestamp> timestampBuilder() {
        return new MinSummaryBuilder<>(SummaryObject::getTimestamp, AggUtils::min, TimestampSummaryObject::new);
    }

    public static MinSummaryBuilder<Object> objectBuilder() {
        // Elements are read with getObject and compared by the Object form of AggUtils.min.
        return new MinSummaryBuilder<>(SummaryObject::getObject, AggUtils::min, ObjectSummaryObject::new);
    }
}
