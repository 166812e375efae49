/*
 * Converts a tree of relation nodes into a matching tree of NodeProto messages by visitor
 * dispatch. Each visit method packs node-specific details into an Any as the node's detail, then
 * most of them call visitInputs, which recurses into every child through accept(this) and attaches
 * the results as inputs in their original order. Table scans, cache scans and data sources return
 * without inputs and so end the recursion. Row expressions, block metadata, cluster addresses and
 * join settings are converted by API2Proto. The instance remembers which common table expressions
 * it has already written, so one builder should be used for a whole tree.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.CustomBIDataSource;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.api.LocationDataSource;
import com.lorbenex.polars.api.SpiderDataSource;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.proto.AggregateGroupingSetProto;
import com.lorbenex.polars.api.proto.AggregateProto;
import com.lorbenex.polars.api.proto.BlockDataSourceProto;
import com.lorbenex.polars.api.proto.CacheDataSourceProto;
import com.lorbenex.polars.api.proto.CacheProto;
import com.lorbenex.polars.api.proto.CommonTableExpressionDataSourceProto;
import com.lorbenex.polars.api.proto.CustomDataSourceProto;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.DataSourceTypeProto;
import com.lorbenex.polars.api.proto.FilterProto;
import com.lorbenex.polars.api.proto.JoinProto;
import com.lorbenex.polars.api.proto.LimitProto;
import com.lorbenex.polars.api.proto.LocationDataSourceProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeTypeProto;
import com.lorbenex.polars.api.proto.ProjectProto;
import com.lorbenex.polars.api.proto.SortProto;
import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.UnionProto;
import com.lorbenex.polars.api.proto.UnnestProto;
import com.lorbenex.polars.api.proto.WindowBIBoxProto;
import com.lorbenex.polars.api.proto.WindowBIProto;
import com.lorbenex.polars.api.proto.WindowProto;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.protobuf.Any;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Visitor whose Void context is ignored by every method; the result of each visit is the fully
 * built proto for that node and its whole subtree.
 */
class ProtoNodeBuilder implements RelationVisitor<NodeProto, Void> {

    /**
     * Qualified names of common table expressions whose body has already been written. Entries are
     * only added and never removed, so a name seen in an earlier call on the same instance is
     * written as a reuse in any later call.
     */
    private final Set<String> cteSet = new HashSet<>();

    @Override
    public NodeProto visitTableScan(TableScan tableScan, Void context) {
        // A table scan is a leaf: the table's name, schema, version and column names go into a
        // TableScanProto, and no inputs are added.
        RelationTable table = tableScan.getTable();
        TableScanProto.Builder detailBuilder = TableScanProto.newBuilder()
                .setTableName(table.getTableName())
                .setSchemaName(table.getSchemaName())
                .setVersion(table.version())
                .addAllColumnNames(table.getColNames());
        return NodeProto.newBuilder()
                .setType(NodeTypeProto.TABLE_SCAN)
                .setDetail(Any.pack(detailBuilder.build()))
                .build();
    }


    /**
     * A cache scan is written as a DATA_SOURCE node rather than a node type of its own, so its
     * detail holds two nested layers: a DataSourceProto of type CACHE_SOURCE that wraps a
     * CacheDataSourceProto. A reader must unpack both layers.
     */
    @Override
    public NodeProto visitCacheScan(CacheTableScan cacheTableScan, Void context) {
        RelationTable table = cacheTableScan.getTable();
        final NodeProto.Builder builder = NodeProto.newBuilder().setType(NodeTypeProto.DATA_SOURCE);
        final DataSourceProto.Builder dataSourceProto = DataSourceProto.newBuilder();
        // The cache name is taken from the scanned table's name, while the schema comes from the
        // scan node itself.
        dataSourceProto.setType(DataSourceTypeProto.CACHE_SOURCE)
                .setDetail(Any.pack(CacheDataSourceProto.newBuilder().setCacheName(cacheTableScan.getTable().getTableName())
                        .setCacheSchema(cacheTableScan.getCacheSchema())
                        .addAllColumnNames(table.getColNames())
                        .build()));
        return builder.setDetail(Any.pack(dataSourceProto.build())).build();
    }


    /**
     * The first instanceof branch that matches picks the proto layout, so a source that is an
     * instance of several of these types is written by the earliest one. A source matching none of
     * them still produces a DATA_SOURCE node, but its DataSourceProto has no type or detail set.
     */
    @Override
    public NodeProto visitDataSource(DataSourceNode dataSourceNode, Void context) {
        final NodeProto.Builder nodeProto = NodeProto.newBuilder()
                .setType(NodeTypeProto.DATA_SOURCE);
        DataSource dataSource = dataSourceNode.getDataSource();
        DataSourceProto.Builder dataSourceProto = DataSourceProto.newBuilder();
        if (dataSource instanceof CustomBIDataSource) {
            CustomBIDataSource customBIDataSource = (CustomBIDataSource) dataSource;
            dataSourceProto.setType(DataSourceTypeProto.CUSTOM)
                    .setDetail(Any.pack(CustomDataSourceProto.newBuilder()
                            .setClassName(customBIDataSource.getBlockIteratorClassName())
                            .addAllParas(Arrays.stream(customBIDataSource.getParams()).map(elem -> elem == null ? "null" : elem).collect(Collectors.toList()))
                            .build()));
        } else if (dataSource instanceof LocationDataSource) {
            LocationDataSource locationDataSource = (LocationDataSource) dataSource;
            // A located source carries its buffer id, channel id, cluster addresses and block
            // metadata, so the reader can fetch the data from a remote buffer.
            dataSourceProto.setType(DataSourceTypeProto.LOCATION_SOURCE)
                    .setDetail(Any.pack(LocationDataSourceProto.newBuilder()
                            .setDataBufferId(locationDataSource.getDataBufferId())
                            .setChannelId(locationDataSource.getChannelId())
                            .setLocation(API2Proto.transClusterAddressSet(locationDataSource.getClusterAddress()))
                            .setMetaProto(API2Proto.transformBlockMeta(locationDataSource.getBlockMeta()))
                            .build()));
        } else if (dataSource instanceof BlockDataSource) {
            BlockDataSource blockDataSource = (BlockDataSource) dataSource;
            dataSourceProto.setType(DataSourceTypeProto.BLOCK)
                    .setDetail(Any.pack(BlockDataSourceProto.newBuilder()
                            .setSourceName(blockDataSource.getQualifiedName())
                            .setMeta(API2Proto.transformBlockMeta(blockDataSource.getBlockMeta()))
                            .build()));
        } else if (dataSource instanceof IterableDataSource) {
            IterableDataSource iterableDataSource = (IterableDataSource) dataSource;
            // Iterable sources share the BLOCK type and the BlockDataSourceProto layout with block
            // sources, so a reader cannot tell them apart; only the qualified name and metadata
            // are sent.
            dataSourceProto.setType(DataSourceTypeProto.BLOCK)
                    .setDetail(Any.pack(BlockDataSourceProto.newBuilder()
                            .setSourceName(iterableDataSource.getQualifiedName())
                            .setMeta(API2Proto.transformBlockMeta(iterableDataSource.getBlockMeta())).build()));
        } else if (dataSource instanceof SpiderDataSource) {
            // Spider sources use the same TableScanProto as plain table sources, with their
            // property map added, and are typed TABLE.
            RelationTable table = ((SpiderDataSource) dataSource).getTable();
            Map<String, String> properties = ((SpiderDataSource) dataSource).getProperties();
            TableScanProto.Builder builder = TableScanProto.newBuilder()
                    .setTableName(table.getTableName())
                    .setSchemaName(table.getSchemaName())
                    .setVersion(table.version())
                    .addAllColumnNames(table.getColNames())
                    .putAllProperties(properties);
            dataSourceProto.setType(DataSourceTypeProto.TABLE)
                    .setDetail(Any.pack(builder.build()));
        } else if (dataSource instanceof TableDataSource) {
            RelationTable table = ((TableDataSource) dataSource).getTable();
            dataSourceProto.setType(DataSourceTypeProto.TABLE)
                    .setDetail(Any.pack(TableScanProto.newBuilder()
                            .setTableName(table.getTableName())
                            .setSchemaName(table.getSchemaName())
                            .setVersion(table.version())
                            .addAllColumnNames(table.getColNames())
                            .build()));
        } else if (dataSource instanceof CommonTableExpressionDataSource) {
            CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
            CommonTableExpressionDataSourceProto.Builder builder = CommonTableExpressionDataSourceProto.newBuilder().setName(cte.getQualifiedName());
            // Only the first reference to a given name carries the body's query. Every later
            // reference sends just its columns with reuse set to true. For example, a plan that
            // reads CTE "t" twice produces one DataSource node containing the query and a second
            // one with reuse set and no query.
            if (cteSet.contains(cte.getQualifiedName())) {
                builder.addAllColumnNames(cte.getColNames()).setReuse(true);
            } else {
                // The name is recorded before the body is processed. Any reference to the same
                // name inside the body is therefore written as a reuse instead of recursing into
                // the body again.
                cteSet.add(cte.getQualifiedName());
                builder.addAllColumnNames(cte.getColNames()).setReuse(false).setQuery(process(cte.getBody()));
            }
            dataSourceProto.setType(DataSourceTypeProto.COMMON_TABLE_EXPRESSION).setDetail(Any.pack(builder.build()));
        }
        return nodeProto.setDetail(Any.pack(dataSourceProto.build())).build();
    }


    @Override
    public NodeProto visitProject(Project project, Void context) {
        // Field names and converted expressions are added as two parallel lists. Position i of
        // each list describes the same output column only if getColNames and getProjects have the
        // same order and length.
        ProjectProto.Builder detailBuilder = ProjectProto.newBuilder().addAllFieldNames(project.getColNames());
        project.getProjects().forEach(rowExpression -> detailBuilder.addRowExpressions(API2Proto.transformRowExpression(rowExpression)));
        NodeProto.Builder builder = NodeProto.newBuilder()
                .setType(NodeTypeProto.PROJECT)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(project.getInputs(), builder);
    }

    @Override
    public NodeProto visitFilter(Filter filter, Void context) {
        FilterProto.Builder detailBuilder = FilterProto.newBuilder()
                .setCondition(API2Proto.transformRowExpression(filter.getCondition()));
        NodeProto.Builder builder = NodeProto.newBuilder()
                .setType(NodeTypeProto.FILTER)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(filter.getInputs(), builder);
    }

    @Override
    public NodeProto visitLimit(Limit limit, Void context) {
        // Offset and fetch are both sent as row expressions rather than numbers, so either may be
        // any expression the converter accepts.
        LimitProto.Builder detailBuilder = LimitProto.newBuilder()
                .setOffset(API2Proto.transformRowExpression(limit.getOffset()))
                .setFetch(API2Proto.transformRowExpression(limit.getFetch()));
        NodeProto.Builder builder = NodeProto.newBuilder()
                .setType(NodeTypeProto.LIMIT)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(limit.getInputs(), builder);
    }

    @Override
    public NodeProto visitSort(Sort sort, Void context) {
        SortProto.Builder detailsBuilder = SortProto.newBuilder();
        // Sort keys are added in getChildExps order, which sets their priority; nothing besides
        // the converted expressions is written into the SortProto.
        sort.getChildExps().forEach(rowExpression -> detailsBuilder.addSortFields(API2Proto.transformRowExpression(rowExpression)));
        NodeProto.Builder builder = NodeProto.newBuilder()
                .setType(NodeTypeProto.SORT)
                .setDetail(Any.pack(detailsBuilder.build()));
        return visitInputs(sort.getInputs(), builder);

    }

    @Override
    public NodeProto visitUnion(Union union, Void context) {
        // Count is set to the number of inputs, which matches how many children visitInputs
        // attaches below.
        UnionProto.Builder unionProto = UnionProto.newBuilder().setAll(union.getAll()).setCount(union.getInputs().size());
        NodeProto.Builder builder = NodeProto.newBuilder()
                .setType(NodeTypeProto.UNION)
                .setDetail(Any.pack(unionProto.build()));
        return visitInputs(union.getInputs(), builder);
    }

    @Override
    public NodeProto visitJoin(Join join, Void context) {

        // The join type, the N-to-N allowance and the condition are each converted by API2Proto;
        // the two sides are added as inputs in their original order.
        JoinProto.Builder detailBuilder = JoinProto.newBuilder()
                .setJoinType(API2Proto.transformJoinType(join.getJoinType()))
                .setN2NAllowJoin(API2Proto.transformN2NAllowJoin(join.getN2NAllow()));
        detailBuilder.setCondition(API2Proto.transformRowExpression(join.getCondition()));
        NodeProto.Builder nodeBuilder = NodeProto.newBuilder()
                .setType(NodeTypeProto.JOIN)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(join.getInputs(), nodeBuilder);
    }

    @Override
    public NodeProto visitValues(Values values, Void context) {
        // Values nodes cannot be converted, so any tree that contains one fails as a whole with
        // this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public NodeProto visitAggregate(Aggregate aggregate, Void context) {
        AggregateProto.Builder detailBuilder = AggregateProto.newBuilder();
        // The plain group keys are written as the group list. Each grouping set becomes its own
        // AggregateGroupingSetProto, in the same order as the source. An empty grouping-set list
        // adds none.
        ImmutableList<ImmutableList<RowExpression>> groupingSets = aggregate.getGroupSets();
        aggregate.getGroupSet().forEach(rowExpression -> detailBuilder.addGroup(API2Proto.transformRowExpression(rowExpression)));
        for (ImmutableList<RowExpression> rowExpressions : groupingSets) {
            AggregateGroupingSetProto.Builder groupingSetBuilder = AggregateGroupingSetProto.newBuilder();
            rowExpressions.forEach(group -> groupingSetBuilder.addGroup(API2Proto.transformRowExpression(group)));
            detailBuilder.addGroupingSets(groupingSetBuilder.build());
        }
        // Aggregate calls follow the grouping data, in getAggCalls order.
        aggregate.getAggCalls().forEach(aggCall -> detailBuilder.addAgg(API2Proto.transformRowAggregateCall(aggCall)));
        NodeProto.Builder nodeBuilder = NodeProto.newBuilder()
                .setType(NodeTypeProto.AGGREGATE)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(aggregate.getInputs(), nodeBuilder);
    }


    @Override
    public NodeProto visitUnnest(Unnest unnest, Void context) {
        UnnestProto.Builder detailBuilder = UnnestProto.newBuilder();
        unnest.getReplicateCols().forEach(col -> detailBuilder.addReplicateCols(API2Proto.transformRowExpression(col)));
        unnest.getUnnestCols().forEach(col -> detailBuilder.addUnnestCols(API2Proto.transformRowExpression(col)));
        // The with-ordinality flag is always set explicitly. The ordinality value is set only when
        // one is present, so a reader should check the flag rather than the field.
        if (unnest.getOrdinality().isPresent()) {
            detailBuilder.setWithOrdinality(true);
            detailBuilder.setOrdinality(unnest.getOrdinality().get());
        } else {
            detailBuilder.setWithOrdinality(false);
        }
        NodeProto.Builder nodeBuilder = NodeProto.newBuilder()
                .setType(NodeTypeProto.UNNEST)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(unnest.getInputs(), nodeBuilder);
    }

    @Override
    public NodeProto visitWindowBI(WindowBI windowBINode, Void context) {

        // Window-BI calls are converted first. The over clause is then built as a separate box
        // holding the partition columns and then the order columns, each taken as its column's
        // expression.
        WindowBIProto.Builder builder = WindowBIProto.newBuilder();
        for (WindowBICall call : windowBINode.getCalls()) {
            builder.addCalls(API2Proto.transformWindowBICall(call));
        }

        final WindowBIBoxProto.Builder box = WindowBIBoxProto.newBuilder();
        for (Column column : windowBINode.getOver().getPartitionBy()) {
            box.addPartitions(API2Proto.transformRowExpression(column.expr()));
        }
        for (Column column : windowBINode.getOver().getOrderBy()) {
            box.addOrders(API2Proto.transformRowExpression(column.expr()));
        }
        builder.setOver(box.build());

        final NodeProto.Builder nodeProto = NodeProto.newBuilder()
                .setType(NodeTypeProto.WINDOW_BI)
                .setDetail(Any.pack(builder.build()));
        return visitInputs(windowBINode.getInputs(), nodeProto);
    }

    @Override
    public NodeProto visitWindow(Window windowNode, Void context) {
        WindowProto.Builder builder = WindowProto.newBuilder();
        for (RowExpression partitionKey : windowNode.getPartitionKeys()) {
            builder.addPartitions(API2Proto.transformRowExpression(partitionKey));
        }
        for (RowExpression orderKey : windowNode.getOrderKeys()) {
            builder.addOrders(API2Proto.transformRowExpression(orderKey));
        }
        for (WindowCall call : windowNode.getCalls()) {
            builder.addCalls(API2Proto.transformWindowCall(call));
        }
        //新列名取第一个窗口函数的别名
        builder.setNewColName(windowNode.getCalls().get(0).getAlias());
        NodeProto.Builder nodeBuilder = NodeProto.newBuilder()
                .setType(NodeTypeProto.WINDOW)
                .setDetail(Any.pack(builder.build()));
        return visitInputs(windowNode.getInputs(), nodeBuilder);
    }

    /**
     * Children are converted and attached before the parent's build is called, so the returned
     * proto already contains the complete subtree. An empty input list yields a node with no
     * inputs. Because conversion goes depth-first in input order, a CTE's body is written at its
     * first reference in that order.
     */
    private NodeProto visitInputs(List<RelationNode> inputs, NodeProto.Builder builder) {
        inputs.forEach(input -> builder.addInputs(input.accept(this)));
        return builder.build();
    }

    @Override
    public NodeProto visitCache(Cache cache, Void context) {
        // The cache node records where its input's result is stored and for how long; the relation
        // being cached is its input, converted recursively.
        CacheProto.Builder detailBuilder = CacheProto.newBuilder()
                .setCacheSchemaName(cache.getCacheSchemaName())
                .setCacheName(cache.getCacheName())
                .setTtl(cache.getTtl());
        NodeProto.Builder builder = NodeProto.newBuilder()
                .setType(NodeTypeProto.CACHE)
                .setDetail(Any.pack(detailBuilder.build()));
        return visitInputs(cache.getInputs(), builder);
    }
}
