package com.solberix.selector.api.common;

import com.solberix.selector.api.limit.Limit;

import java.io.Serializable;
import java.util.List;

/**
 * 用于定义数据查询条件
 *
 */
public interface CommonCriteria extends Serializable {
    /**
     * 返回查询的 base table id
     *
     * @return base table id
     */
    String getTableId();

    /**
     * 见 {@link CommonCondition}
     *
     * @return CommonCondition Conditions
     */
    CommonCondition getConditions();

    /**
     * 排序条件 list顺序表示先后
     *
     * @return List
     */
    List<CommonSort> getSorts();

    /**
     * 见 {@link Limit}
     *
     * @return Limit
     */
    Limit getLimit();

}
