/*
 * Describes how query results are grouped. By default the single deprecated projection is wrapped
 * as one grouping set holding one projection. accept throws unless an implementation overrides it.
 */
package com.solberix.api.criterion.group;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.projection.Projection;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public interface Group extends Serializable, Immutable {

    /**
     * 日期，字符，分组依据
     */
    @Deprecated()
    Projection getProjection();

    /**
     * 分组依据
     * 类型保持和grouping set语法中的分组一致
     */
    default List<List<Projection>> getProjectionsList() {
        return Collections.singletonList(Collections.singletonList(getProjection()));
    }

    default  <T> T accept(GroupVisitor<T> visitor) {
        throw new UnsupportedOperationException();
    }

}
