/*
 * Rewrites a relation tree so that each data source node backed by a StreamDataSource whose
 * qualified name contains the DualTable name gets a new one-row stream source. The visitor
 * recurses through every operator node via processInput, rebuilding each one with its visited
 * children. It stops at table scans and cache scans, which are returned as they are. The counter
 * field is shared by all replacements made through one instance and supplies the suffix of each
 * new source name.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.source.impl.iterator.RowIterator2BlockIterator;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.constant.Type;
import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.spider.direct.struct.iterator.DataModelRowIterator;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 替换里面的DUAL_TABLE
 */
public class DualTableUpdater implements RelationVisitor<RelationNode, Void> {

    private final IndexCounter counter = new IndexCounter();

    @Override
    public RelationNode visitTableScan(TableScan tableScan, Void context) {
        // Table and cache scans are returned unchanged and are not descended into.
        return tableScan;
    }

    @Override
    public RelationNode visitCacheScan(CacheTableScan cacheTableScan, Void context) {
        return cacheTableScan;
    }

    @Override
    public RelationNode visitDataSource(DataSourceNode dataSourceNode, Void context) {
        DataSource dataSource = dataSourceNode.getDataSource();
        // Both tests must hold; a non-stream source, or a stream source without the DualTable name
        // in its qualified name, keeps its original node. The match is a substring test, so any
        // qualified name containing the table name qualifies.
        if (dataSource instanceof StreamDataSource && dataSource.getQualifiedName().contains(DualTable.getInstance().getTableName())) {
            dataSourceNode = new DataSourceNode(createNewDualTable(dataSource));
        }
        return dataSourceNode;
    }

    @Override
    public RelationNode visitProject(Project project, Void context) {
        return processInput(project);
    }

    @Override
    public RelationNode visitFilter(Filter filter, Void context) {
        return processInput(filter);
    }

    @Override
    public RelationNode visitLimit(Limit limit, Void context) {
        return processInput(limit);
    }

    @Override
    public RelationNode visitSort(Sort sort, Void context) {
        return processInput(sort);
    }

    @Override
    public RelationNode visitUnion(Union union, Void context) {
        return processInput(union);
    }

    @Override
    public RelationNode visitJoin(Join join, Void context) {
        return processInput(join);
    }

    @Override
    public RelationNode visitValues(Values values, Void context) {
        // Values goes through processInput like the other operators, so it is rebuilt from
        // whatever inputs it reports.
        return processInput(values);
    }

    @Override
    public RelationNode visitAggregate(Aggregate aggregate, Void context) {
        return processInput(aggregate);
    }

    @Override
    public RelationNode visitUnnest(Unnest unnest, Void context) {
        return processInput(unnest);
    }

    @Override
    public RelationNode visitWindowBI(WindowBI windowBI, Void context) {
        return processInput(windowBI);
    }

    @Override
    public RelationNode visitWindow(Window window, Void context) {
        return processInput(window);
    }

    @Override
    public RelationNode visitCache(Cache cache, Void context) {
        return processInput(cache);
    }

    private RelationNode processInput(RelationNode relationNode) {
        // Children are visited first and the returned nodes are handed to replaceInput in their
        // original order. This is how a replacement deep in the tree reaches every ancestor up to
        // the root.
        List<RelationNode> children = relationNode.getInputs().stream()
                .map(input -> input.accept(this, null))
                .collect(Collectors.toList());
        return relationNode.replaceInput(children);
    }

    private StreamDataSource createNewDualTable(DataSource dataSource) {
        DualTable dualTable = DualTable.getInstance();
        // The new source holds a single row with the value "X" in one column, with column types
        // taken from the DualTable fields in field order.
        DataModelRowIterator dateModelRowIterator = new DataModelRowIterator(new ObjectDataModel(new Object[][]{{"X"}}),
                dualTable.getFields().stream().map(ColumnMeta::getType).toArray(Type[]::new));
        BlockIteratorHandler blockIterator = new RowIterator2BlockIterator(dualTable.getFields(),
                dateModelRowIterator, false);
        // The new name keeps the original qualified name as a prefix, so it still contains the
        // DualTable name, and a second walk over the rebuilt tree would replace the source again.
        return new StreamDataSource(dataSource.getQualifiedName() + counter.Count(), blockIterator);
    }
}
