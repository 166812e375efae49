/*
 * Walks a relation tree and collects its block sources by qualified name for
 * MultiDataSourceIterator. Every operator visit recurses into its inputs, and Project and Filter
 * also walk subqueries in their projections or condition. Table scans, cache scans and values add
 * nothing. Block and iterable data sources register an iterator with their meta and are kept as
 * Closeable, while a common table expression body is walked once per name.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.tools.Pair;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class BlockDataSourceVisitor implements RelationVisitor<Void, Void> {

    /**
     * Keyed by qualified name, so a later source with the same name replaces the earlier entry,
     * though both stay in dataSourceList.
     */
    private final Map<String, Pair<Iterator<? extends Block>, Optional<BlockMeta>>> blockDataSourceMap =
            new HashMap<>();

    private final Set<String> visitedCTEs = new HashSet<>();

    /**
     * Each registered source, whatever its map entry, for closing later; a source that is not
     * Closeable fails the cast with ClassCastException.
     */
    private final List<Closeable> dataSourceList = new ArrayList<>();

    @Override
    public Void visitTableScan(TableScan scan, Void context) {
        return null;
    }

    @Override
    public Void visitCacheScan(CacheTableScan scan, Void context) {
        return null;
    }

    @Override
    public Void visitDataSource(DataSourceNode dataSourceNode, Void context) {
        DataSource dataSource = dataSourceNode.getDataSource();
        if (dataSource instanceof BlockDataSource) {
            blockDataSourceMap.put(dataSource.getQualifiedName(),
                    Pair.create(Arrays.asList(((BlockDataSource) dataSource).getBlocks()).iterator(),
                            Optional.of(((BlockDataSource) dataSource).getBlockMeta())));
            dataSourceList.add((Closeable) dataSource);
        } else if (dataSource instanceof IterableDataSource) {
            blockDataSourceMap.put(dataSource.getQualifiedName(),
                    Pair.create(((IterableDataSource) dataSource).getBlockIterator(),
                            Optional.of(((IterableDataSource) dataSource).getBlockMeta())));
            dataSourceList.add((Closeable) dataSource);
        } else if (dataSource instanceof CommonTableExpressionDataSource) {
            // Set.add returns false for a name seen before, so a CTE referenced twice is walked
            // once.
            if (visitedCTEs.add(dataSource.getQualifiedName())) {
                this.process(((CommonTableExpressionDataSource) dataSource).getBody());
            }
        }
        return null;
    }

    @Override
    public Void visitProject(Project values, Void context) {
        // Inputs are visited before subqueries, so their sources are registered first.
        values.getInputs().forEach(input -> input.accept(this));
        List<RowExpression> expression = values.getProjects();
        for (RowExpression rowExpression : expression) {
            if (rowExpression instanceof RowExpressionSubQuery) {
                this.process(((RowExpressionSubQuery) rowExpression).getQuery());
            }
        }
        return null;
    }

    @Override
    public Void visitFilter(Filter filter, Void context) {
        filter.getInputs().forEach(input -> input.accept(this));
        RowExpression condition = filter.getCondition();
        // Walks the subquery only when the whole condition is one.
        if (condition instanceof RowExpressionSubQuery) {
            this.process(((RowExpressionSubQuery) condition).getQuery());
        }
        return null;
    }

    @Override
    public Void visitLimit(Limit limit, Void context) {
        limit.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitSort(Sort sort, Void context) {
        sort.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitUnion(Union union, Void context) {
        union.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitJoin(Join join, Void context) {
        join.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitAggregate(Aggregate aggregate, Void context) {
        aggregate.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitUnnest(Unnest unnest, Void context) {
        unnest.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitWindowBI(WindowBI windowBI, Void context) {
        windowBI.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitWindow(Window window, Void context) {
        window.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    @Override
    public Void visitValues(Values values, Void context) {
        return null;
    }

    @Override
    public Void visitCache(Cache cache, Void context) {
        cache.getInputs().forEach(input -> input.accept(this));
        return null;
    }

    /**
     * Call after visiting the tree; it hands over the map and closeables collected so far.
     */
    public MultiDataSourceIterator getSourceIterator() {
        return new MultiDataSourceIterator(blockDataSourceMap, dataSourceList);
    }
}
