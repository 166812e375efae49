package com.fr.intelli.pretreatment;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

/**
 * 日志的预处理统计, 按键登记到 {@link LogSearchPretreatmentFactory}
 *
 * @param <T> 统计结果类型
 */
public interface LogSearchPretreatmentJob<T> {

    String getKey();

    /**
     * @param condition 查询条件
     * @return 满足条件的统计结果
     */
    DataList<T> getResult(QueryCondition condition) throws Exception;
}
