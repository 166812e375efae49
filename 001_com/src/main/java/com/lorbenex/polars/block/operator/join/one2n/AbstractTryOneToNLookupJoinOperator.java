/*
 * Runs a lookup join that starts with a one-to-N operator and switches strategy at runtime when
 * the data breaks that operator's assumptions. The constructor builds the one-to-N operator, or
 * the N-to-N one when the subclass throws NotSupportOneToNException, and every read then goes to
 * the operator held in current. When that operator throws NotOneToOneException or
 * HashBuilderSizeExceedException, nextBlock first builds a one-to-N operator with the probe and
 * lookup sides swapped. If that one fails too, it falls back to N-to-N. Each switch carries the
 * join metric over, releases the old operator's memory and registers the new one with the closer.
 * open hands the operator whatever metric registerMetric created, so registerMetric is expected to
 * run first.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.MetricAddon;
import com.lorbenex.polars.block.operator.MetricOperator;
import com.lorbenex.polars.block.operator.base.DynamicObservable;
import com.lorbenex.polars.block.operator.base.DynamicOperator;
import com.lorbenex.polars.block.operator.join.AbstractJoinOperator;
import com.lorbenex.polars.block.operator.join.AbstractLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.AbstractNToNLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.JoinMetric;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;
import java.util.function.Supplier;

public abstract class AbstractTryOneToNLookupJoinOperator extends AbstractJoinOperator implements DynamicOperator,
        MetricAddon {
    protected final Field[] sourceFields;
    protected final int joinKeyChannel;
    protected final Optional<ColumnStatistics> sourceFieldStatistic;
    protected final BlockIterator<Context> lookupSource;
    protected final Field[] lookupSourceFields;
    protected final int lookupSourceJoinKeyChannel;
    protected final Optional<ColumnStatistics> lookupFieldStatistic;
    protected final int[] outputChannels;
    protected final boolean useProbeFilter;
    protected final Field[] outPutFields;
    protected final int mapThreshold;
    /**
     * Operator that all reads are delegated to; nextBlock replaces it when the strategy changes,
     * and getCurrentBlock and getBlockMeta always read the latest one.
     */
    private AbstractLookupJoinOperator current;
    private final DynamicObservable observable;
    /**
     * When false, a failing one-to-N operator ends the join with JOIN_N_TO_N_ERROR_CODE instead of
     * trying the swapped and N-to-N operators.
     */
    protected boolean allowN2N;
    /**
     * Created once by registerMetric; the same instance is handed to each operator that becomes
     * current.
     */
    protected JoinMetric joinMetric;

    public AbstractTryOneToNLookupJoinOperator(BlockIterator<Context> source,
                                               Field[] sourceFields, int joinKeyChannel,
                                               Optional<ColumnStatistics> sourceFieldStatistic,
                                               BlockIterator<Context> lookupSource, Field[] lookupSourceFields,
                                               int lookupSourceJoinKeyChannel,
                                               Optional<ColumnStatistics> lookupFieldStatistic,
                                               boolean[] compareNull, boolean useProbeFilter,
                                               int[] outputChannels, Field[] outPutFields, int mapThreshold,
                                               boolean allowN2N) {
        super(source, compareNull);
        this.useProbeFilter = useProbeFilter;
        this.mapThreshold = mapThreshold;
        this.sourceFields = sourceFields;
        this.joinKeyChannel = joinKeyChannel;
        this.sourceFieldStatistic = sourceFieldStatistic;
        this.lookupSource = lookupSource;
        this.lookupSourceFields = lookupSourceFields;
        this.lookupSourceJoinKeyChannel = lookupSourceJoinKeyChannel;
        this.lookupFieldStatistic = lookupFieldStatistic;
        this.outputChannels = outputChannels;
        this.allowN2N = allowN2N;
        this.outPutFields = outPutFields;
        // N-to-N is chosen here only when the subclass rejects one-to-N up front; switches driven
        // by the data happen later, in nextBlock.
        try {
            this.current = initOneToNOperator(new ReferencedSourceWrapper(source), new ReferencedSourceWrapper(lookupSource));
        } catch (NotSupportOneToNException e) {
            this.current = initNToNOperator(new ReferencedSourceWrapper(source), new ReferencedSourceWrapper(lookupSource));
        }
        this.observable = new DynamicObservable();
        // The closer owns the first operator and the lookup iterator; operators created later in
        // nextBlock are registered as they are made.
        this.closer.register(this.current);
        this.closer.register(this.lookupSource);
    }

    @Override
    public DynamicObservable getObservable() {
        return this.observable;
    }

    protected abstract AbstractOneToNJoinOperator initOneToNOperator(SourceReference source, SourceReference lookupSource) throws NotSupportOneToNException;

    protected abstract AbstractOneToNJoinOperator reverseOneToNOperator(SourceReference source, SourceReference lookupSource);

    /**
     * Maps output channels onto a layout with the lookup fields first and the source fields after
     * them. Example: with 3 source fields and 2 lookup fields, source channel 1 becomes 1+2=3 and
     * channel 4, which is lookup index 1, becomes 4-3=1.
     */
    protected int[] reverseOutPutChannels() {
        int[] reversedOutputChannels = new int[outputChannels.length];
        int sourceFieldsLength = sourceFields.length;
        int lookupSourceFieldsLength = lookupSourceFields.length;
        for (int i = 0; i < outputChannels.length; i++) {
            if (outputChannels[i] < sourceFieldsLength) {
                reversedOutputChannels[i] = outputChannels[i] + lookupSourceFieldsLength;
            } else {
                reversedOutputChannels[i] = outputChannels[i] - sourceFieldsLength;
            }
        }
        return reversedOutputChannels;
    }

    protected abstract AbstractNToNLookupJoinOperator initNToNOperator(SourceReference source, SourceReference lookupSource);

    @Override
    public void open(Context context) {
        super.open(context);
        this.lookupSource.open(context);
        // Applied after the sources are opened; joinMetric is still null here unless
        // registerMetric was called earlier.
        this.current.replaceMetric(joinMetric);
    }


    @Override
    public boolean nextBlock(Context context) {
        try {
            return current.nextBlock(context);
        } catch (NotOneToOneException | HashBuilderSizeExceedException lookupSourceNeedDynamicChange) {
            // Only a one-to-N operator may request a switch, because its read-once sources are
            // what the replacement is built from.
            Preconditions.checkArgument(current instanceof AbstractOneToNJoinOperator);
            if (allowN2N) {
                try {
                    String oldName = current.getName();
                    AbstractOneToNJoinOperator last = (AbstractOneToNJoinOperator) current;
                    // The old lookup side becomes the new probe side and the old probe side
                    // becomes the new lookup side.
                    current = reverseOneToNOperator(
                            ((AbstractOneToNJoinOperator) current).getLookupReadOnceSource(context),
                            ((AbstractOneToNJoinOperator) current).getProbeReadOnceSource(context)
                    );
                    current.replaceMetric(joinMetric);
                    // The old operator's memory is released only after the replacement has been
                    // built from its sources.
                    last.releaseMem(context);
                    dynamicChange(oldName, current.getName());
                    closer.register(current);
                    return current.nextBlock(context);
                } catch (NotOneToOneException | HashBuilderSizeExceedException sourceNeedDynamicChange) {
                    // The swapped operator also failed, so N2NNextBlock rebuilds from it, which
                    // restores the original orientation.
                    return N2NNextBlock(context);
                }
            }
            // Reached only when allowN2N is false; the exception that triggered the switch is not
            // rethrown.
            throw new ErrorCodeException(ErrorCode.JOIN_N_TO_N_ERROR_CODE, "n2n not allowed");
        }
    }

    /**
     * Replaces the current one-to-N operator with an N-to-N one and returns that operator's first
     * result. It passes the current operator's lookup side as the new probe side, so after the
     * swap in nextBlock (probe L, lookup S) the N-to-N operator gets source S and lookup L again.
     */
    private boolean N2NNextBlock(Context context) {
        Preconditions.checkArgument(current instanceof AbstractOneToNJoinOperator);
        String oldName = current.getName();
        AbstractOneToNJoinOperator last = (AbstractOneToNJoinOperator) current;
        this.current = initNToNOperator(
                ((AbstractOneToNJoinOperator) current).getLookupReadOnceSource(context),
                ((AbstractOneToNJoinOperator) current).getProbeReadOnceSource(context)
        );
        this.current.replaceMetric(joinMetric);
        last.releaseMem(context);
        dynamicChange(oldName, current.getName());
        closer.register(current);
        return current.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return this.current.getCurrentBlock(context);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return current.getBlockMeta();
    }

    @Override
    public void registerMetric(MetricOperator operator) {
        // A second registration fails the check, so only one JoinMetric exists for the whole join.
        Preconditions.checkArgument(this.joinMetric == null, "can't register metric twice");
        this.joinMetric = new JoinMetric(operator);
    }
}
