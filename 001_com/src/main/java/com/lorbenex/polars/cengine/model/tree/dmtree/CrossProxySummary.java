/*
 * Forwards summary requests for one axis of a cross table to a CrossSummary, putting 0, 0 in the
 * other axis's arguments, and caches results per level once that level has been asked often. Each
 * level counts its visits, and a level's cache array is created on demand and handed to the
 * Context, as is the object at construction. flush forwards to the proxy and resets every created
 * cache to NaN.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.cross.CrossSummary;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.io.Context;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class CrossProxySummary implements Summary {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(CrossProxySummary.class).instanceSize();
    //如果某层被访问的次数小于LEAST_VISIT_COUNT_TO_CREATE_CACHE，则不创建缓存
    public static final int LEAST_VISIT_COUNT_TO_CREATE_CACHE = 10000;
    private double[][] cache;
    private TreeArrayInfo info;
    private CrossSummary proxy;
    private Context context;
    /**
     * 表示各层节点的被访问次数
     */
    private long[] visitCnt;
    private boolean xDimension;

    private CrossProxySummary() {
    }

    CrossProxySummary(TreeArrayInfo treeArrayInfo, CrossSummary proxy, Context context, boolean xDimension) {

        this.cache = new double[treeArrayInfo.getTreeDepth()][];
        this.visitCnt = new long[treeArrayInfo.getTreeDepth()];
        this.info = treeArrayInfo;
        this.proxy = proxy;
        this.context = context;
        this.xDimension = xDimension;
        context.handleMem(this);
    }

    @Override
    public double getSummary(int col, int pos) {
        // The count is incremented first, so calls 1 to 9999 on a level go to the proxy and the
        // 10000th is the first to use the cache.
        long currentVisitCnt = ++visitCnt[col];
        int infoIndex = info.getInfoIndex(col, pos);
        if (currentVisitCnt < LEAST_VISIT_COUNT_TO_CREATE_CACHE) {
            if (xDimension) {
                // xDimension decides whether col and pos fill the first or the second pair of
                // proxy arguments.
                return proxy.getSummary(col, pos, 0, 0);
            } else {
                return proxy.getSummary(0, 0, col, pos);
            }
        } else {
            double[] colCache = cache[col];
            if (colCache == null) {
                colCache = new double[info.getColumnDeep(col)];
                cache[col] = colCache;
                // The context is given this object again once the cache has grown.
                context.handleMem(this);
                Arrays.fill(colCache, Double.NaN);
            }
            // NaN slots have not been fetched yet; a fetched value that isIllegal flags is
            // requested again on the next call.
            if (NullUtils.isIllegal(colCache[infoIndex])) {
                if (xDimension) {
                    colCache[infoIndex] = proxy.getSummary(col, pos, 0, 0);
                } else {
                    colCache[infoIndex] = proxy.getSummary(0, 0, col, pos);
                }
            }
            return colCache[infoIndex];
        }
    }

    @Override
    public void flush() {
        proxy.flush();
        // Visit counts and cache arrays are kept and only their contents cleared, so cached levels
        // refetch lazily after a flush.
        for (double[] value : cache) {
            if (value != null) {
                Arrays.fill(value, Double.NaN);
            }
        }
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE +
                SizeUtils.getRetainedSize(cache);
    }
}
