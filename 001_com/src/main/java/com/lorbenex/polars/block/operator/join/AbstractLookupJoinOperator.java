/*
 * Holds what lookup-join operators share: probe fields, output fields, maps from probe and lookup
 * field positions to output positions, a useProbeFilter flag and an optional JoinMetric.
 * Subclasses fill the maps with initOutPutChannels. They pass each row of result columns through
 * convertColumnByOutPutFieldsType before emitting it.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.MetricAddon;
import com.lorbenex.polars.block.operator.MetricOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLookupJoinOperator extends AbstractJoinOperator implements MetricAddon {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractLookupJoinOperator.class);
    protected Field[] sourceFields;
    protected Int2IntOpenHashMap sourceOutputChannels;
    // 右表输出channel
    protected Int2IntOpenHashMap lookupSourceOutputChannels;
    protected final Field[] outPutFields;
    /**
     * Set by subclasses once their lazy first-call setup has run.
     */
    protected boolean initialized = false;
    protected final boolean useProbeFilter;
    protected JoinMetric joinMetric;

    public AbstractLookupJoinOperator(BlockIterator<Context> source, Field[] sourceFields, Field[] outPutFields, boolean[] compareNull,
                                      boolean useProbeFilter) {
        super(source, compareNull);
        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
        this.outPutFields = outPutFields;
        this.useProbeFilter = useProbeFilter;
    }


    /**
     * outputChannels[i] names the input channel for output position i, with probe fields numbered
     * first and lookup fields after them. Example: with 3 probe fields, 2 lookup fields and
     * outputChannels {4, 0}, sourceOutputChannels becomes {0 to 1} and lookupSourceOutputChannels
     * becomes {1 to 0}.
     */
    protected void initOutPutChannels(int[] outputChannels, int lookupSourceFieldLength) {
        Map<Integer, Integer> temp = new HashMap<>();
        for (int i = 0; i < outputChannels.length; i++) {
            int key = outputChannels[i];
            // A channel listed twice fails this check.
            Preconditions.checkState(!temp.containsKey(key));
            temp.put(key, i);
        }
        sourceOutputChannels = new Int2IntOpenHashMap();
        for (int i = 0; i < sourceFields.length; i++) {
            if (temp.containsKey(i)) {
                sourceOutputChannels.put(i, temp.get(i).intValue());
            }
        }
        lookupSourceOutputChannels = new Int2IntOpenHashMap();
        for (int i = 0; i < lookupSourceFieldLength; i++) {
            int key = i + sourceFields.length;
            if (temp.containsKey(key)) {
                lookupSourceOutputChannels.put(i, temp.get(key).intValue());
            }
        }
    }

    /**
     * 结果输出时，为字段设置的nullable可能被lookupsource的属性给改变了，改回来，为了运算符兼容
     */
    protected void convertColumnByOutPutFieldsType(DataColumn[] ret) {
        Preconditions.checkArgument(ret.length == outPutFields.length);
        for (int i = 0; i < ret.length; i++) {
            if (!outPutFields[i].getFieldType().getDataType().isNullable() && ret[i] instanceof NullableDataColumn) {
                // A non-nullable output column is unwrapped only when it really holds no nulls;
                // otherwise the argument check throws.
                Preconditions.checkArgument(!((NullableDataColumn) ret[i]).containsNull());
                ret[i] = ((NullableDataColumn) ret[i]).getInner();
            }
        }
    }


    @Override
    public void registerMetric(MetricOperator operator) {
        // Registering a second time throws, whereas replaceMetric swaps the metric without any
        // such check.
        Preconditions.checkArgument(joinMetric == null, "can't register metric twice");
        joinMetric = new JoinMetric(operator);
    }

    public void replaceMetric(JoinMetric metric) {
        this.joinMetric = metric;
    }
}
