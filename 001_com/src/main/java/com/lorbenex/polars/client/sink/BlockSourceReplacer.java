/*
 * Rewrites a relation tree so that every data source node becomes a scan of the table that the
 * supplied function returns for that source's qualified name. Table scans, cache scans and values
 * are returned unchanged. The other node types go through processChildRelation, which rebuilds a
 * node only when some input below it changed. The BoolReference passed in tells the caller whether
 * any replacement happened.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.Aggregate;
import com.lorbenex.polars.api.relation.Cache;
import com.lorbenex.polars.api.relation.CacheTableScan;
import com.lorbenex.polars.api.relation.DataSourceNode;
import com.lorbenex.polars.api.relation.Filter;
import com.lorbenex.polars.api.relation.Join;
import com.lorbenex.polars.api.relation.Limit;
import com.lorbenex.polars.api.relation.Project;
import com.lorbenex.polars.api.relation.RelationFactory;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.Sort;
import com.lorbenex.polars.api.relation.TableScan;
import com.lorbenex.polars.api.relation.Union;
import com.lorbenex.polars.api.relation.Unnest;
import com.lorbenex.polars.api.relation.Values;
import com.lorbenex.polars.api.relation.Window;
import com.lorbenex.polars.api.relation.WindowBI;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BlockSourceReplacer implements RelationVisitor<RelationNode, BlockSourceReplacer.BoolReference> {
	/**
	 * Maps a data source's qualified name to the table info to scan. It is applied once per data
	 * source node found in the tree, and any exception it throws stops the rewrite.
	 */
	private Function<String, TableInfo> blockSourceName2TableInfo;
	
	public BlockSourceReplacer(Function<String, TableInfo> blockSourceName2TableInfo) {
		this.blockSourceName2TableInfo = blockSourceName2TableInfo;
	}
	
	/**
	 * Mutable flag passed through visit calls so that a child can tell its parent it changed.
	 */
	public static class BoolReference {
		private boolean value;
		
		public BoolReference(boolean value) {
			this.value = value;
		}
		
		public boolean getValue() {
			return value;
		}
		
		public void setValue(boolean value) {
			this.value = value;
		}
	}
	
	@Override
	public RelationNode visitTableScan(TableScan scan, BoolReference context) {
		// Leaf scans hold no data source, so they are kept as the same instance and the flag is
		// left untouched.
		return scan;
	}
	
	@Override
	public RelationNode visitCacheScan(CacheTableScan scan, BoolReference context) {
		return scan;
	}
	
	@Override
	public RelationNode visitDataSource(DataSourceNode dataSourceNode, BoolReference context) {
		DataSource dataSource = dataSourceNode.getDataSource();
		// The flag is set before the lookup, and the scan returned here replaces the data source
		// node in its parent.
		context.setValue(true);
		return RelationFactory.createScan(blockSourceName2TableInfo.apply(dataSource.getQualifiedName()));
	}
	
	@Override
	public RelationNode visitProject(Project values, BoolReference context) {
		return processChildRelation(values, context);
	}
	
	@Override
	public RelationNode visitFilter(Filter filter, BoolReference context) {
		return processChildRelation(filter, context);
	}
	
	@Override
	public RelationNode visitLimit(Limit limit, BoolReference context) {
		return processChildRelation(limit, context);
	}
	
	@Override
	public RelationNode visitSort(Sort sort, BoolReference context) {
		return processChildRelation(sort, context);
	}
	
	@Override
	public RelationNode visitUnion(Union union, BoolReference context) {
		return processChildRelation(union, context);
	}
	
	@Override
	public RelationNode visitJoin(Join join, BoolReference context) {
		return processChildRelation(join, context);
	}
	
	@Override
	public RelationNode visitValues(Values values, BoolReference context) {
		// Values nodes are leaves here and are returned as they are.
		return values;
	}
	
	@Override
	public RelationNode visitAggregate(Aggregate aggregate, BoolReference context) {
		return processChildRelation(aggregate, context);
	}
	
	@Override
	public RelationNode visitUnnest(Unnest unnest, BoolReference context) {
		return processChildRelation(unnest, context);
	}
	
	@Override
	public RelationNode visitWindowBI(WindowBI windowBI, BoolReference context) {
		return processChildRelation(windowBI, context);
	}
	
	@Override
	public RelationNode visitWindow(Window window, BoolReference context) {
		return processChildRelation(window, context);
	}
	
	@Override
	public RelationNode visitCache(Cache cache, BoolReference context) {
		return processChildRelation(cache, context);
	}
	
	/**
	 * One fresh flag is shared by all children of this node. Inputs are replaced only if some
	 * child changed, and then a copy of the node over the new inputs is returned. Setting
	 * the caller's flag lets every ancestor replace its inputs as well.
	 */
	private RelationNode processChildRelation(RelationNode relationNode, BoolReference context) {
		BoolReference childChanged = new BoolReference(false);
		// All children share childChanged, so once one child sets it, it stays true for the whole
		// node. For example, a join whose right input alone is a data source still has both inputs
		// passed to replaceInput.
		List<RelationNode> children = relationNode.getInputs().stream().map(input -> input.accept(this, childChanged))
				.collect(Collectors.toList());
		if (childChanged.getValue()) {
			context.setValue(true);
			// Unchanged children appear in the list as the same instances they were before.
			return relationNode.replaceInput(children);
		}
		return relationNode;
	}
}
