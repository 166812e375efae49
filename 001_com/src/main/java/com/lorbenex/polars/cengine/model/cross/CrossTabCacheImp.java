/*
 * Wraps another CrossTab and caches its numeric results, one cache per summary index, keyed by the
 * row ranges of the y and x tree nodes. Object summaries, trees, flush and model access go
 * straight to the delegate. Small cells skip the cache, and the Context is handed this table for
 * memory handling as cached entries accumulate.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.cross.summarycache.SummaryCache;
import com.lorbenex.polars.cengine.model.cross.summarycache.SummaryCacheImp;
import com.lorbenex.polars.cengine.model.cross.summarycache.SummaryCacheKey;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.io.Context;

public class CrossTabCacheImp implements CrossTab {
	private CrossTab delegate;
	private int summarySize;
	/**
	 * Indexed by summaryIndex, so every index passed to getSummary must be below summarySize.
	 */
	private SummaryCache[] caches;
	/**
	 * put次数
	 */
	private long putted = 0;
	private Context context;

	private CrossTabCacheImp() {
	}

	@Override
	public double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
		// Area is the product of the two row spans; e.g. spans 400 and 300 give 120000 and use the
		// cache, while 300 by 300 gives 90000 and goes to the delegate each time.
		int area = (yTree.getRowEnd() - yTree.getRowStart()) * (xTree.getRowEnd() - xTree.getRowStart());
		if (area < 100000){
			return delegate.getSummary(summaryIndex, xTree, yTree);
		}
		SummaryCacheKey key = SummaryCacheKey.create(yTree.getRowStart(), yTree.getRowEnd(), xTree.getRowStart(), xTree.getRowEnd());
		Double d = caches[summaryIndex].get(key);
		if (d == null) {
			d = delegate.getSummary(summaryIndex, xTree, yTree);
			// A full cache still returns the new result but does not store it, so that cell is
			// recomputed on later calls.
			if (!caches[summaryIndex].isFull()){
				caches[summaryIndex].put(key, d);
				// putted is compared before it is incremented, so handleMem runs on the 1st,
				// 1025th, 2049th put and so on.
				if ((putted++ & 1023) == 0){
					//每1024次put交给上下文处理内存
					context.handleMem(this);
				}
			}
		}
		return d;
	}

	@Override
	public SummaryObject getSummaryObject(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
		return delegate.getSummaryObject(summaryIndex, xTree, yTree);
	}

	@Override
	public DataModelTree getYTree() {
		return delegate.getYTree();
	}

	@Override
	public DataModelTree getXTree() {
		return delegate.getXTree();
	}

	@Override
	public void flush() {
		delegate.flush();
	}

	@Override
	public DataModel getOriginDataModel() {
		return delegate.getOriginDataModel();
	}

	@Override
	public CrossInfo getCrossInfo() {
		return delegate.getCrossInfo();
	}

	private CrossTabCacheImp(CrossTab delegate, int summarySize, Context context) {
		this.delegate = delegate;
		this.summarySize = summarySize;
		this.context = context;
		initCache();
	}


	private void initCache(){
		if (summarySize > 0){
			caches = new SummaryCache[summarySize];
		}
		for (int i = 0; i < summarySize; i++) {
			caches[i] = SummaryCacheImp.create();
		}
	}

	public static CrossTabCacheImp create(CrossTab delegate, int summarySize, Context context) {
		return new CrossTabCacheImp(delegate, summarySize, context);
	}

	@Override
	public long getRetainedSize() {
		// Counts the delegate's size plus every per-summary cache, so cached entries show up in
		// this table's retained size.
		return delegate.getRetainedSize() + SizeUtils.getRetainedSize(caches);
	}
}
