/*
 * Contract for placing a value into named custom groups, returning empty when the value falls in
 * no group.
 */
package com.solberix.api.criterion.group;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

public interface GroupMatcher extends Serializable {

    /**
     * 获取归属
     */
    Optional<String> getBelongToGroup(Object value);

    /**
     * 没有指定group的自定义组，其每个组员即为一组
     * e.g. 分组后得到的是一个双主键几何地理类型的字段。
     */
    Optional<List<String>> getBelongToGroups(Object value);
}
