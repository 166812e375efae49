/*
 * A node in a chain of ETL operators linked backward through previous. Each node exposes its
 * current operator, depth, cache-read and cache-write flags and cache info, and can flatten the
 * chain into an operator list.
 */
package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.adapt.cache.etl.cache.impl.key.CacheWithFields;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;

import java.util.List;

public interface CacheNode {

    CacheWithFields<BlockNodeMeta> getCurrentCacheInfo();

    /**
     * 当前节点的状态key
     *
     * @return
     */
    String currentStatusKey();

    /**
     * Returns a CacheNode rather than changing nothing, so callers must keep the returned node;
     * PolarsNode narrows this return type.
     */
    CacheNode appendOperator(ETLItem operator);

    ETLItem currentOps();

    CacheNode previous();

    boolean isSameOperator(ETLItem operator);

    /**
     * 析出所有算子 会拷贝
     *
     * @return
     */
    List<ETLOperator> buildOperatorList(boolean isShallowCopy);

    /**
     * 析出所有算子 会拷贝 会把非缓存树中的缓存算子折叠成可以复用的缓存算子
     */
    void buildOperatorList(List<ETLOperator> list, boolean isShallowCopy);

    /**
     * 设置前一个节点
     *
     * @param node
     */
    void setPrevious(CacheNode node);

    /**
     * 当前节点深度
     *
     * @return
     */
    int getDepth();

    /**
     * 当前节点是否可读缓存
     *
     * @return
     */
    boolean canReadCache();

    /**
     * 当前节点是否可写缓存
     *
     * @return
     */
    boolean canWriteCache();
}
