package com.solberix.api.bicriteria.biorders;

import com.solberix.api.bicriteria.BIHeader;
import com.solberix.api.criterion.Immutable;

import java.io.Serializable;

/**
 * Both header getters return BIHeader; implementations may narrow them, as BITargetOrder does.
 */
public interface BIOrder extends Serializable, Immutable {

    /**
     * 得到排序使用的值
     */
    BIHeader getHeader();

    /**
     * 得到排序相关的值
     */
    BIHeader getGist();

    /**
     * 排序方式
     */
    BIOrderType getType();

    /**
     * 访问者模式
     *
     * @param visitor 访问者
     * @param <T>     访问者返回值
     * @return 访问者游览指标后返回值
     */
    <T> T accept(BIOrderVisitor<T> visitor);
}
