/*
 * Turns a destination plan node into the physical write path for an existing table version.
 * process first plans the source subtree through the visitor and looks up the exact table version
 * in a probe transaction. It then wraps the source in up to four optional nodes in a fixed order:
 * low-card to simple casts, simple to low-card casts, bitmap index generation, and a sort with a
 * sort-key metadata writer. When a global flag is set, it also stores the compressed source plan
 * as transform metadata on the table. Positions in the target column names must line up with the
 * source's output fields.
 */
package com.lorbenex.polars.core.phys.strategy.cases;

import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.core.phys.node.Cast2LowCardQueryNode;
import com.lorbenex.polars.core.phys.node.GenIndexQueryNode;
import com.lorbenex.polars.core.phys.node.LowCardCast2SimpleQueryNode;
import com.lorbenex.polars.core.phys.node.MetaWriterQueryNode;
import com.lorbenex.polars.core.phys.node.SortQueryNode;
import com.lorbenex.polars.core.phys.strategy.ChainStrategyCase;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortKeyEncoding;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.data.index.IndexType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.ProbeTxnUtils;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinationStrategy extends ChainStrategyCase {

    private static final Logger LOGGER = LoggerFactory.getLogger(DestinationStrategy.class);

    public DestinationStrategy() {
        super(ImmutableList.of(DestinationNode.class));
    }

    @Override
    public Optional<QueryNode> process(SimplePlanStrategy.Visitor processor, PlanNode node, PrimaryContext context) {

        // The pattern is a single DestinationNode, so this is only a type check on node itself.
        if (!match(node)) {
            return Optional.empty();
        }
        DestinationNode destinationNode = (DestinationNode) node;
        // The source subtree is planned first so that its output field types are known to the cast
        // checks below.
        QueryNode source = processor.process(destinationNode.getSource(), context);
        String tableName = destinationNode.getName();
        String tableSpace = destinationNode.getTableSpace();
        String[] columnNames = destinationNode.getTargetColumnName();
        long version = destinationNode.getVersion();

        ProbeTransaction probeTransaction = ProbeTransaction.wrap(context.getDBManager(), context.getTxn());
        Optional<SnapTable> specificPersistSnapTable = probeTransaction
                .getSpecificSnapTable(TableIdentifier.create(destinationNode.getTableSpace(),
                        destinationNode.getSchemaName(), tableName), version);
        // Fails when the table does not exist at exactly this version, since every later step
        // needs its column types and metadata.
        Preconditions.checkArgument(specificPersistSnapTable.isPresent(), "The table:[%s.%s(%s)] not exist",
                tableSpace, tableName, version);
        SnapTable destination = specificPersistSnapTable.get();

        // to simple
        source = tryLowCard2Simple(destination, columnNames, source, context);
        // to lowCard
        source = trySimple2LowCard(destinationNode, destination, columnNames, source, context);
        //to index
        source = tryGenIndex(destination, columnNames, source, context);
        // Sorting is applied last, so the sort and the meta writer wrap the casts and index
        // generation, and the sort's field list comes from that wrapped node.
        source = trySortKey(probeTransaction, destination, source, destinationNode, context);

        // Binding the transform only writes table metadata and does not change the returned plan.
        if (Constants.MATCH_TRANSFORM_ENABLE) {
            bindTransform(context, probeTransaction, destinationNode, destination);
        }

        return Optional.of(source);
    }

    /**
     * Collects output positions whose source field is low-card while the table column is not, and
     * wraps the source in one cast node covering all of them. Every target name must exist in the
     * table, since the Optional from getColumn is unwrapped directly. Example: a low-card field at
     * position 0 going into a non-low-card column, and matching types at position 1, give the
     * channel set {0}.
     */
    private QueryNode tryLowCard2Simple(SnapTable table, String[] columnNames, QueryNode source, PrimaryContext context) {
        IntSet needConvert2SimpleChannels = new IntOpenHashSet();
        List<Field> sourceFields = source.getOutputFields(context);
        for (int i = 0; i < columnNames.length; i++) {
            Column column = table.getColumn(columnNames[i]).get();
            if (FieldTypes.isLowCard(sourceFields.get(i).getFieldType()) && !FieldTypes.isLowCard(column.type)) {
                needConvert2SimpleChannels.add(i);
            }
        }

        if (!needConvert2SimpleChannels.isEmpty()) {
            return new LowCardCast2SimpleQueryNode(source, needConvert2SimpleChannels);
        }

        return source;
    }

    /**
     * Marks every position whose table column is low-card, whatever the source field type. The
     * dictionary mode is picked from the destination type only when at least one such position
     * exists.
     */
    private QueryNode trySimple2LowCard(DestinationNode node, SnapTable table, String[] columnNames, QueryNode source, PrimaryContext context) {
        IntSet needConvert2LowCardChannels = new IntOpenHashSet();
        for (int i = 0; i < columnNames.length; i++) {
            Column column = table.getColumn(columnNames[i]).get();
            // 只要database中是lowCard类型，source直接转成LowCard类型
            if (FieldTypes.isLowCard(column.type)) {
                needConvert2LowCardChannels.add(i);
            }
        }

        if (!needConvert2LowCardChannels.isEmpty()) {
            Cast2LowCardQueryNode.DictionaryOperationType operationType;
            // WRITE and COLUMN_OVERWRITE both use the WRITE dictionary mode and APPEND uses
            // APPEND; any other destination type throws, but only if a low-card column is present.
            switch (node.getType()) {
                case WRITE:
                case COLUMN_OVERWRITE:
                    operationType = Cast2LowCardQueryNode.DictionaryOperationType.WRITE;
                    break;
                case APPEND:
                    operationType = Cast2LowCardQueryNode.DictionaryOperationType.APPEND;
                    break;
                default:
                    throw new UnsupportedOperationException("unsupported cast2LowCard destination type: " + node.getType());
            }
            return new Cast2LowCardQueryNode(source, table, columnNames, needConvert2LowCardChannels, context, operationType);
        }

        return source;
    }

    /**
     * 绑定transform到表上去
     *
     * @param context  上下文
     * @param txn      txn
     * @param node     dest
     * @param sinkDest 血缘上游目标表
     */
    private void bindTransform(PrimaryContext context, ProbeTransaction txn, DestinationNode node, SnapTable sinkDest) {

        // Binds only when a transformer is registered for this table and the destination is a
        // plain WRITE; a missing transformer or another destination type is just logged at info
        // level.
        Optional<PlanNode> origin = context.getTransformer(TableIdentity.create(sinkDest));
        if (origin.isPresent() && node.getType() == Destination.Type.WRITE) {
            bindTransform(origin.get(), sinkDest, txn);
        } else {
            // 有的 transformer 不存在
            // 有的 transformer 不匹配
            String info = origin.isPresent() ?
                    String.format("table:[%s], destination:[%s] can't bind transform.", sinkDest.name, node.getType()) :
                    String.format("table:[%s] can't find transform.", sinkDest.name);
            LOGGER.info(info);
        }
    }

    /**
     * Positions whose table column type carries a bitmap index share one GenIndexQueryNode; with
     * none, the source passes through unchanged.
     */
    private QueryNode tryGenIndex(SnapTable table, String[] columnNames, QueryNode source, PrimaryContext context) {
        IntSet needGenIndexChannels = new IntOpenHashSet();
        for (int i = 0; i < columnNames.length; i++) {
            Column column = table.getColumn(columnNames[i]).get();
            if (FieldTypes.isBitMapIndex(column.type)) {
                needGenIndexChannels.add(i);
            }
        }

        if (!needGenIndexChannels.isEmpty()) {
            return new GenIndexQueryNode(source, table, columnNames, needGenIndexChannels, context, IndexType.BitMap);
        }

        return source;
    }

    /**
     * Reads the table's stored sort key from its base metadata; with no metadata or no SORT_KEY
     * entry, the source is returned unchanged.
     */
    private QueryNode trySortKey(ProbeTransaction txn, SnapTable table, QueryNode source, PlanNode parent, PrimaryContext context) {

        DestinationNode destinationNode = (DestinationNode) parent;
        PlanNode node = destinationNode.getSource();
        SnapTableMetadataManager metadataManager = txn.getTxn().getSnapTableMetadataManager();
        Optional<SnapTableMetadata> metadata = metadataManager.getTableBaseMeta(SnapTableIdentity.create(table));
        if (!metadata.isPresent()) {
            return source;
        }
        Optional<byte[]> metas = metadata.get().getTableAttrBytes(Metadata.MetaKey.SORT_KEY);
        if (!metas.isPresent()) {
            return source;
        }
        ByteArrayInputStream input = new ByteArrayInputStream(metas.get());
        try {
            SortKey sortKey = SortKeyEncoding.deserialize(input);
            // Maps each target column name to its output position, so sort key names can become
            // channel indexes; a repeated name keeps its last position.
            Map<String, Integer> target2Input = new HashMap<>();
            for (int i = 0; i < destinationNode.getTargetColumnName().length; i++) {
                target2Input.put(destinationNode.getTargetColumnName()[i], i);
            }

            // A column overwrite is refused when any sort key column is among its targets;
            // otherwise it is returned with no sort and no key rewrite.
            if (destinationNode.getType() == Destination.Type.COLUMN_OVERWRITE) {
                for (SortSchema order : sortKey.getOrders()) {
                    if (target2Input.containsKey(order.getName())) {
                        throw new UnsupportedOperationException(String.format("unsupported column overwrite:[%s] with sort ket:[%s]", target2Input, sortKey));
                    }
                }
                return source;
            } else {
                // The output channels are 0..n-1 over the plan source's output variables, so the
                // sort emits every column in its original order.
                int[] outputs = new int[node.getOutputVariables().size()];
                for (int i = 0; i < outputs.length; i++) {
                    outputs[i] = i;
                }
                // Each key name is looked up in target2Input and unboxed, so every key column must
                // be a target column. Example: targets [a, b, c] with key orders on c then a give
                // sort channels [2, 0] and the two matching orders.
                source = new SortQueryNode(source,
                        node,
                        source.getOutputFields(context).toArray(new Field[0]),
                        sortKey.getOrders().stream().map(SortSchema::getName).mapToInt(target2Input::get).toArray(),
                        sortKey.getOrders().stream().map(SortSchemaBase::getOrder).toArray(SortOrder[]::new),
                        true,
                        outputs
                );
                // Wraps the sort so that the sort key is written back as table metadata by the
                // consumer from writeSortKey.
                return new MetaWriterQueryNode(source, writeSortKey(table, context, sortKey));
            }

        } catch (IOException e) {
            // An IOException from decoding the stored key is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a deferred action: nothing is encoded or written until the consumer runs. The
     * Context it receives is ignored; the primary context's database manager and transaction id
     * are used instead. The key is rebuilt with SortKey.finish from its orders before encoding,
     * and an encoding failure is logged rather than thrown.
     */
    public static Consumer<Context> writeSortKey(SnapTable table, PrimaryContext primaryContext, SortKey key) {
        return context -> {
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                SortKeyEncoding.serialize(SortKey.finish(key.getOrders()), output);
                AddSnapTableMetaStatement statement = Statements.addFutureTableDataMeta(table.tablespace, table.schemaName, table.name,
                        DDLSupport.TableOperationType.WRITE,
                        Metadata.MetaKey.SORT_KEY, output.toByteArray());
                ProbeTxnUtils.run(primaryContext.getDBManager(), table.tablespace, statement, primaryContext.getTxn().getTransactionId());
            } catch (IOException e) {
                LOGGER.error("write sort key meta error.", e);
            }
        };
    }

    /**
     * Compresses the plan and stores it as TRANSFORM metadata for the table's next write, skipping
     * plans whose encoding reaches TRANSFORM_UPPER_LIMIT bytes. Every exception is caught and
     * logged, so a failed bind does not stop planning.
     */
    public static void bindTransform(PlanNode origin, SnapTable table, ProbeTransaction txn) {
        try {
            byte[] data = PlanNodeDeserializer.compressEncode(origin);
            // 编码后过大则不绑定
            if (data.length >= Constants.TRANSFORM_UPPER_LIMIT) {
                LOGGER.error(String.format("table:[%s] transform too big, can't bind.", table.name));
                return;
            }
            txn.executeAutoThrown(Statements.addFutureTableDataMeta(table.tablespace, table.schemaName, table.name, DDLSupport.TableOperationType.WRITE,
                    Metadata.MetaKey.TRANSFORM, data));
        } catch (Exception e) {
            String msg = e.getMessage();
            // Errors that mention these two data source names are logged as a message only,
            // without a stack trace.
            if (msg != null && (msg.contains("ValuesDataSource") || msg.contains("IteratorDataSource"))) {
                LOGGER.error(String.format("table:[%s], add future type error:[%s].", table.name, e.getMessage()));
            } else {
                LOGGER.error(String.format("table:[%s], add future type error.", table.name), e);
            }
        }
    }
}
