/*
 * Sets up the aggregate and window implementations by forcing their classes to initialize, because
 * several of them register their signatures in static blocks. It then adds SINGLE_VALUE signatures
 * for a fixed list of types. loadClass does the forcing and turns a class that cannot be found
 * into an IllegalArgumentException.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.gen.aggregation.AvgAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.DistinctCountAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.FirstAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.LastAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.MedianAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.MinMaxAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.NullableDistinctCountAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.RepeatErrorAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.SumAggregators;
import com.lorbenex.polars.hihidata.gen.aggregation.VarianceAggregators;
import com.lorbenex.polars.spi.data.type.DataTypeBase;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.stream.Stream;

public class HiAggregators {
    public static void register() {
        // Naming X.class alone does not initialize a class, so each class goes through loadClass.
        // A class that is already initialized is not initialized again, so a second call to
        // register reruns none of these static blocks.
        loadClass(CountAggregators.class);
        loadClass(AvgAggregators.class);
        loadClass(SumAggregators.class);
        loadClass(MinMaxAggregators.class);
        loadClass(FirstAggregators.class);
        loadClass(RepeatErrorAggregators.class);
        loadClass(HiNullableStringRepeatErrorAggregator.class);
        loadClass(HiStringRepeatErrorAggregator.class);
        loadClass(HiErrableStringRepeatErrorAggregator.class);
        loadClass(MedianAggregators.class);
        loadClass(DistinctCountAggregators.class);
        loadClass(NullableDistinctCountAggregators.class);
        loadClass(HiStringDistinctCountAggregators.class);
        loadClass(HiErrableStringFirstAggregator.class);
        loadClass(LastAggregators.class);
        loadClass(HiErrableLastStringAggregator.class);
        loadClass(HiErrableStringDistinctAppendAggregator.class);
        loadClass(VarianceAggregators.class);
        loadClass(HiLowCardDistinctCountAggregator.class);
        loadClass(WindowLeadLag.class);

        // SINGLE_VALUE is only added to the signature list here; no aggregator class is bound
        // through Aggregators. Input and result share one errable nullable type: for example, an
        // errable nullable INT in gives an errable nullable INT out. Unlike the static blocks,
        // this loop runs on every call to register.
        Stream.of(new DataTypeBase[]{
                DataTypes.INT, DataTypes.LONG, DataTypes.FLOAT, DataTypes.DOUBLE, DataTypes.DATE, DataTypes.TIME,
                DataTypes.TIMESTAMP, DataTypes.STRING
        }).forEach(dataType -> {
            AggregateSignature.register(
                    new AggregateSignature(
                            AggregateSignature.Aggregation.SINGLE_VALUE,
                            HiDataTypes.createErrable(DataTypes.createNullable(dataType)),
                            HiDataTypes.createErrable(DataTypes.createNullable(dataType))));
        });
    }

    /**
     * 加载类以触发其静态注册代码，找不到类时抛出异常
     *
     * @param clazz 需要预加载的类
     */
    public static void loadClass(Class<?> clazz) {
        try {
            // The one-argument Class.forName initializes the class with this class's loader, and
            // that initialization runs the static registration.
            Class.forName(clazz.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class define found!", e);
        }
    }
}
