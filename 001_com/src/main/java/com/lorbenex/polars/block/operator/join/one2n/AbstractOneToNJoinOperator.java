/*
 * Runs a one-to-N lookup join. The constructor chooses a lookup-source builder and a probe-filter
 * builder from the key column types and dictionaries. The first nextBlock call builds the probe
 * filter, then builds the lookup source with that filter, and opens a read-once source over the
 * probe side. Each call pulls probe blocks, asks the subclass's processBatch for matches, and
 * outputs the first block that has at least one match, joining probe columns with lookup rows
 * gathered by position. When the probe side runs out or the context asks to stop, both builders
 * are released and no further block is produced.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.AbstractLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.LookupSourceBlockBuilder;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.block.operator.join.one2n.filter.AbstractOneToNProbeFilterBuilder;
import com.lorbenex.polars.block.operator.join.one2n.filter.DictionaryMappingOneToNProbeFilterBuilder;
import com.lorbenex.polars.block.operator.join.one2n.filter.EmptyOneToNProbeFilterBuilder;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNSourceFilterBuilderFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import java.util.Optional;

import org.openjdk.jol.info.ClassLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractOneToNJoinOperator extends AbstractLookupJoinOperator {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(AbstractOneToNJoinOperator.class).instanceSize();

    Logger LOGGER = LoggerFactory.getLogger(AbstractOneToNJoinOperator.class);

    protected AbstractOneToNLookupSourceBuilder lookupSourceBuilder;
    protected AbstractOneToNProbeFilterBuilder probeFilterBuilder;
    protected final int joinKeyChannel;
    protected OneToNLookupSource lookupSource;
    // This value is handed to the lookup builder in init; a negative value disables the row limit
    // there.
    protected final int mapThreshold;


    // Holds the probe-side source that process reads from; it is set in init.
    protected SourceReference srcReference;

    // Set once index blocks have been reported, or up front when the lookup blocks need no report.
    protected boolean dictionaryReported = false;

    public AbstractOneToNJoinOperator(
            BlockIterator<Context> source, Field[] sourceFields, int joinKeyChannel,        //源表
            BlockIterator<Context> lookupSource, Field[] lookupSourceFields, int lookupSourceJoinKeyChannel,
            Optional<ColumnStatistics> lookupFieldStatistic, boolean[] compareNull, boolean useProbeFilter,
            int[] outputChannels, Field[] outPutFields, int mapThreshold
    ) {
        super(source, sourceFields, outPutFields, compareNull, useProbeFilter);
        // Only single-key joins are accepted, so there must be exactly one compare-null flag.
        Preconditions.checkArgument(compareNull.length == 1);
        Field sourceKeyColumnField = sourceFields[joinKeyChannel];
        DataType sourceKeyColumnDataType = sourceKeyColumnField.getType();
        Field lookupSourceKeyColumnField = lookupSourceFields[lookupSourceJoinKeyChannel];
        DataType lookupSourceKeyColumnDataType = lookupSourceKeyColumnField.getType();
        DataType dataType = DataTypes.autoCastType(sourceKeyColumnDataType, lookupSourceKeyColumnDataType);

        // The keys must share the same unwrapped type or auto-cast to a long; any other pair
        // throws NotSupportOneToNException.
        if (!sourceKeyColumnDataType.unwrap().equals(lookupSourceKeyColumnDataType.unwrap())
                && !DataTypes.isLong(dataType)) {
            throw new NotSupportOneToNException("one to n join only support same dataType join or auto cast long join");
        }
        this.joinKeyChannel = joinKeyChannel;
        this.mapThreshold = mapThreshold;
        // The low-card paths apply only when the probe key's field type is low-card and equal to
        // the lookup key's field type.
        boolean allLowCard = FieldTypes.isLowCard(sourceKeyColumnField.getFieldType()) &&
                sourceKeyColumnField.getFieldType().equals(lookupSourceKeyColumnField.getFieldType());
        boolean dictEqual = false;
        Optional<DataColumn> rl = Optional.empty();
        if (allLowCard) {
            // Both dictionary handles and ids must be present here, because Optional.get throws on
            // an empty value.
            DictionaryId sourceDictId = sourceKeyColumnField.getDictionaryHandle().get().getDictionaryId().get();
            DictionaryId lookupSourceDictId = lookupSourceKeyColumnField.getDictionaryHandle().get().getDictionaryId().get();
            dictEqual = sourceDictId.equals(lookupSourceDictId);
            // Fetches the lookup handle's mapping for the probe dictionary id; it stays empty when
            // no mapping exists.
            rl = lookupSourceKeyColumnField.getDictionaryHandle().get().getDictionaryMapping(sourceDictId);
        }
        // When both keys use the same dictionary, builders are chosen by the field's data layout
        // type instead of the cast key type.
        if (allLowCard && dictEqual) {
            // The instanceof test uses the runtime class, so any BIFullOneToNLookupJoinOperator
            // gets the full-join builder variant.
            this.lookupSourceBuilder = this instanceof BIFullOneToNLookupJoinOperator ?
                    LookupSourceBuilderFactory.getBuilder().createForFullJoin(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                            lookupFieldStatistic, compareNull).process(sourceKeyColumnField.getFieldType().getDataLayoutType())
                    :
                    LookupSourceBuilderFactory.getBuilder().createNormal(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                            lookupFieldStatistic, compareNull).process(sourceKeyColumnField.getFieldType().getDataLayoutType());
            this.probeFilterBuilder = useProbeFilter ?
                    OneToNSourceFilterBuilderFactory.getBuilder().create(
                            source, sourceFields, joinKeyChannel, lookupFieldStatistic, compareNull
                    ).process(sourceKeyColumnField.getFieldType().getDataLayoutType())
                    :
                    new EmptyOneToNProbeFilterBuilder(source, sourceFields, joinKeyChannel);
        } else if (allLowCard && rl.isPresent() && !compareNull[0]) {
            DataColumn rlMapping = rl.get();
            int lookupDicSize = getDicSize(lookupSourceKeyColumnField);
            int sourceDicSize = getDicSize(sourceKeyColumnField);
            // The lookup builder is sized by the larger dictionary, so 100 lookup entries and 250
            // probe entries give 250; the probe filter gets only the probe size.
            int maxSize = Math.max(lookupDicSize, sourceDicSize);
            this.lookupSourceBuilder = this instanceof BIFullOneToNLookupJoinOperator ?
                    new DictionaryMappingOneToNLookupSourceBuilder.BIFullMappingOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, maxSize, rlMapping)
                    :
                    new DictionaryMappingOneToNLookupSourceBuilder.mappingOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, maxSize, rlMapping);
            this.probeFilterBuilder = useProbeFilter ?
                    new DictionaryMappingOneToNProbeFilterBuilder.OneToNProbeFilterBuilder(source, sourceFields, joinKeyChannel, sourceDicSize, rlMapping)
                    :
                    new EmptyOneToNProbeFilterBuilder(source, sourceFields, joinKeyChannel);
        } else {
            this.lookupSourceBuilder = this instanceof BIFullOneToNLookupJoinOperator ?
                    LookupSourceBuilderFactory.getBuilder().createForFullJoin(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                            lookupFieldStatistic, compareNull).process(dataType)
                    :
                    LookupSourceBuilderFactory.getBuilder().createNormal(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                            lookupFieldStatistic, compareNull).process(dataType);
            this.probeFilterBuilder = useProbeFilter ?
                    OneToNSourceFilterBuilderFactory.getBuilder().create(
                            source, sourceFields, joinKeyChannel, lookupFieldStatistic, compareNull
                    ).process(dataType)
                    :
                    new EmptyOneToNProbeFilterBuilder(source, sourceFields, joinKeyChannel);
        }
        closer.register(this.lookupSourceBuilder);
        closer.register(this.probeFilterBuilder);
        // lookupSource has not been built at this point; init registers the built one.
        closer.register(this.lookupSource);
        initOutPutChannels(outputChannels, lookupSourceFields.length);
    }

    // Requires both a dictionary handle and a known dictionary size, and fails the precondition
    // otherwise.
    private int getDicSize(Field field) {
        Optional<DictionaryHandle> handle = field.getDictionaryHandle();
        Preconditions.checkArgument(handle.isPresent());
        Optional<Integer> optionalSize = handle.get().getDictionarySize();
        Preconditions.checkArgument(optionalSize.isPresent());
        return optionalSize.get();
    }


    @Override
    public void open(Context context) {
        super.open(context);
        this.lookupSourceBuilder.open(context);

    }

    protected void init(Context context) {
        // The threshold must be set before build, because build checks the row total after each
        // block.
        this.lookupSourceBuilder.setMapThreshold(mapThreshold);
        // Argument evaluation builds the probe filter first, so the lookup build receives it.
        this.lookupSource = this.lookupSourceBuilder.build(context, this.probeFilterBuilder.build(context));
        closer.register(this.lookupSource);
        // This call must come after the probe-filter build, because the source wraps that
        // builder's blocks array.
        this.srcReference = getProbeReadOnceSource(context);
        // When the lookup blocks do not use index blocks there is nothing to report, so reporting
        // is marked as done up front.
        if (!LookupSourceBlockBuilder.useIndexBlock(lookupSource.getBlocksArray())) {
            dictionaryReported = true;
        }
    }


    @Override
    public boolean nextBlock(Context context) {

        // A stop request frees the builders and ends output at once, even before init has run.
        if (context.shouldStop()) {
            this.releaseMem(context);
            return false;
        }
        // The builds happen on the first nextBlock call, not in open.
        if (!initialized) {

            init(context);
            initialized = true;
        }


        process(context);
        // process has set currentBlock either to a result block or to empty.
        return currentBlock.get().isPresent();
    }


    protected void readBlock(BatchLookupResult result, Block currentSourceBlock) {
        DataColumn[] ret = new DataColumn[sourceOutputChannels.size() + lookupSourceOutputChannels.size()];
        // A full result reuses the probe block's columns unchanged, while a partial result keeps
        // only its matched rows.
        DataColumn[] sourceRet = result.isFull() ?
                currentSourceBlock.getDataColumns()
                :
                this.filter(
                        ((PartBatchLookupResult) result),
                        currentSourceBlock

                );
        // Lookup rows are gathered from result.pos, and only the lookup output channels are built.
        LookupSourceBlockBuilder lookupBlockBuilder = new LookupSourceBlockBuilder(lookupSourceBuilder.getFields(), lookupSourceOutputChannels.keySet(), result.pos);
        DataColumn[] lookupRet;
        lookupRet = lookupBlockBuilder.build(lookupSource.getBlocksArray());

        // Each map sends an input channel to an output slot; for example, probe {0→1} and lookup
        // {2→0} put probe column 0 in slot 1 and lookup column 2 in slot 0.
        sourceOutputChannels.forEach((k, outChannel) -> ret[outChannel] = sourceRet[k]);
        lookupSourceOutputChannels.forEach((k, outChannel) -> ret[outChannel] = lookupRet[k]);
        convertColumnByOutPutFieldsType(ret);
        // The block's row count is the matched row count, which agrees with the filtered or full
        // probe columns.
        currentBlock = () -> Optional.of(new SimpleBlock(result.getMatchedRowCount(), ret));
    }

    private DataColumn[] filter(PartBatchLookupResult result, Block currentSourceBlock) {
        DataColumn[] dataColumns = currentSourceBlock.getDataColumns();
        DataColumn[] sourceRet = new DataColumn[dataColumns.length];
        for (int i = 0; i < dataColumns.length; i++) {
            // Every probe column is filtered with the same matched-row selection, so the rows stay
            // aligned across columns.
            sourceRet[i] = dataColumns[i].filter(result.getMatchedRows());
        }
        return sourceRet;
    }

    private void process(Context context) {
        // Probe blocks with no match are skipped, and the loop returns at the first block that has
        // matches, so each call yields at most one block.
        while (nextSourceBlock(context)) {
            Block currentSourceBlock = getCurrentSourceBlock(context);
            DataColumn joinKeyDataColumn = currentSourceBlock.getDataColumns()[joinKeyChannel];
            BatchLookupResult result = processBatch(lookupSource, joinKeyDataColumn);
            if (result.getMatchedRowCount() > 0) {
                readBlock(result, currentSourceBlock);
                // Index blocks are reported at most once, after the first output block, because
                // dictionaryReported guards the report.
                reportIndexBlock(context);
                return;
            }
        }
        // The probe side is exhausted, so the builders are freed and the empty supplier ends
        // iteration.
        releaseMemAfterCalculatedAll(context);
        currentBlock = Optional::empty;
    }

    //                实际迭代的是probe_filter_source
    private boolean nextSourceBlock(Context context) {
        return this.srcReference.nextBlock(context);
    }

    private Block getCurrentSourceBlock(Context context) {
        return this.srcReference.getCurrentBlock(context).get().get();
    }

    // Returns the matches for one probe key column; a matched row count of zero makes process skip
    // that block.
    protected abstract BatchLookupResult processBatch(OneToNLookupSource lookupSource, DataColumn joinKeyColumn);

    protected void releaseMemAfterCalculatedAll(Context context) {
        releaseMem(context);
    }

    protected void releaseMem(Context context) {
        // The null check turns repeated calls into no-ops, such as a stop request that arrives
        // after the builders were already freed.
        if (this.lookupSourceBuilder == null) {
            return;
        }
        this.lookupSourceBuilder.releaseMem();
        context.releaseMem(this.lookupSourceBuilder);
        this.lookupSourceBuilder = null;
        this.lookupSource = null;
        this.probeFilterBuilder.releaseMem();
        context.releaseMem(this.probeFilterBuilder);
        this.probeFilterBuilder = null;
    }

    protected void reportIndexBlock(Context context) {
        if (!dictionaryReported) {
            LookupSourceBlockBuilder.reportIndexBlock(lookupSource.getBlocksArray(), lookupSourceOutputChannels.keySet(), context);
            this.dictionaryReported = true;
        }
    }

    // Fails once the builder has been released; otherwise the builder's blocks are passed to
    // context.handleMem and wrapped together with its source.
    SourceReference getLookupReadOnceSource(Context context) {
        Preconditions.checkArgument(lookupSourceBuilder != null, "already released");
        context.handleMem(lookupSourceBuilder.getBlocksArray());
        return new PartConsumedSource(lookupSourceBuilder.getBlocksArray(), lookupSourceBuilder.getSource());
    }

    // Works like the lookup variant, but wraps the probe-filter builder's blocks together with the
    // probe source.
    SourceReference getProbeReadOnceSource(Context context) {
        Preconditions.checkArgument(probeFilterBuilder != null, "already released");
        context.handleMem(probeFilterBuilder.getBlocksArray());
        return new PartConsumedSource(probeFilterBuilder.getBlocksArray(), source);
    }


}
