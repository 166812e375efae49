package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.selector.api.hyper.HyperCriteria;

/**
 * Filter strategy. match decides if it applies, pruneFilter removes the filters it will handle,
 * and operator applies them to data fetched with the pruned criteria.
 */
public interface HyperFilterProcessor<R> {
    /**
     * 判断否是满足这个处理
     * @param criteria 高级筛选Criteria
     * @return 是否满足该规则的ProcedureProcessor
     */
    boolean match(HyperCriteria criteria);

    /**
     * 处理criteria的filter
     * @param criteria 需要处理的criteria
     * @return 处理后的criteria
     */
    HyperCriteria pruneFilter(HyperCriteria criteria);

    /**
     * 获得数据
     * @param criteria 处理过filter的criteria
     * @param data 待处理的数据
     * @return 处理后的数据
     */
    R operator(HyperCriteria criteria, R data);
}
