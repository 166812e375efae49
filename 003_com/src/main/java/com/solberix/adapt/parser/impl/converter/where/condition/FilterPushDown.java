package com.solberix.adapt.parser.impl.converter.where.condition;

import com.solberix.api.criterion.condition.Condition;

import java.util.List;
import java.util.Map;

/**
 * 过滤条件下推
 */
public interface FilterPushDown {
    /**
     * 判断算子是否支持下推,如果 List<Condition>为空集合或 list中全部不支持下推则返回false
     *
     * @param list 过滤条件集合
     * @return 是否支持下推
     */
    boolean supportPush(List<Condition> list);

    /**
     * 把过滤条件集合进行下推和不下推的split
     *
     * @param list 过滤条件集合
     * @return 进行split的map
     */
    Map<FilterType, List<Condition>> split(List<Condition> list);
}
