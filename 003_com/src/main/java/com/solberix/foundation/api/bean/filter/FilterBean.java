/*
 * Root interface of the polymorphic filter bean hierarchy. When deserializing, Jackson reads the
 * existing filterType property and resolves it to a concrete class through
 * FilterBeanTypeIdResolver, with EmptyFilterBean named as the default implementation. accept
 * dispatches a bean to a FilterBeanVisitor.
 */
package com.solberix.foundation.api.bean.filter;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.filter.basic.EmptyFilterBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "filterType",    //取自getFilterType()
        defaultImpl = EmptyFilterBean.class)
@JsonTypeIdResolver(FilterBeanTypeIdResolver.class)
public interface FilterBean extends Bean {

    /**
     * 获取这个过滤器的对应的表ID
     *
     * @return 这个过滤器的对应的表ID
     */
    public String getTargetId();

    /**
     * 获取这个过滤器的类型
     *
     * @return 过滤器的类型代码
     */
    public int getFilterType();

    /**
     * 使用visitor
     *
     * @param visitor visitor
     * @param <T>     输出结果的类型
     * @return visitor的结果
     */
    public <T> T accept(FilterBeanVisitor<T> visitor);
}
