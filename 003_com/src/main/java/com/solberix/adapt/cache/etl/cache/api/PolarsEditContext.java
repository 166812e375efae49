/*
 * A mutable holder for one edit's settings: the analysis strategy, the pre and post limits, the
 * permission and relation inheritance flag, the node session and the subject context. It also
 * exposes read-only table names and the cache kinds.
 */
package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.adapt.cache.etl.cache.impl.CacheType;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.CacheStrategyType;

public interface PolarsEditContext {

    /***
     * 分析策略
     * @return
     */
    PolarsAnalysisStrategy getStrategy();

    void setStrategy(PolarsAnalysisStrategy strategy);

    /***
     * 编辑做limit检测
     * @return
     */
    int getPreLimit();

    /**
     * These limits are set separately from the strategy's own getPreLimit and getPostLimit.
     */
    void setPreLimit(int preLimit);

    int getPostLimit();

    void setPostLimit(int postLimit);

    /***
     * 是否依赖基表上面作的权限和关联表
     * @return
     */
    boolean isInheritPermissionAndRelation();

    void setInheritPermissionAndRelation(boolean isInheritPermissionAndRelation);

    String getTableName();

    String getTableTransferName();

    /***
     * session 节点会话
     * @return
     */
    PolarsEtlEditSession getSessionCache();

    void setSessionCache(PolarsEtlEditSession sessionCache);

    CacheStrategyType cacheStrategyType();

    /***
     * 缓存类型
     * @return
     */
    CacheType cacheType();

    SubjectContext getSubjectContext();

    void setSubjectContext(SubjectContext subjectContext);


}
