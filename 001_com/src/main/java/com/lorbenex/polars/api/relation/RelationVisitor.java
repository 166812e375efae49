/*
 * Double-dispatch visitor over the relation node types. process calls the node's accept, and each
 * node's accept calls back the visit method for its own class, so a visitor gets the concrete type
 * without casts. The context passes through unchanged and is null for the one-argument process.
 */
package com.lorbenex.polars.api.relation;

public interface RelationVisitor<T, C> {

    default T process(RelationNode node, C context) {
        return node.accept(this, context);
    }

    default T process(RelationNode node) {
        return node.accept(this, null);
    }

    T visitTableScan(TableScan node, C context);

    T visitCacheScan(CacheTableScan node, C context);

    T visitDataSource(DataSourceNode node, C context);

    T visitProject(Project node, C context);

    T visitFilter(Filter node, C context);

    T visitLimit(Limit node, C context);

    T visitSort(Sort node, C context);

    T visitUnion(Union node, C context);

    T visitJoin(Join node, C context);

    T visitValues(Values node, C context);

    T visitAggregate(Aggregate node, C context);

    T visitUnnest(Unnest node, C context);

    T visitWindowBI(WindowBI node, C context);

    T visitWindow(Window node, C context);

    T visitCache(Cache cache, C context);

}
