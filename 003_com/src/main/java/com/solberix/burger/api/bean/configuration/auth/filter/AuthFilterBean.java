/*
 * Contract for authorization filter beans: an id, an int filter type, a typed value, visitor
 * dispatch and cloning. Jackson reads the existing filterType property and resolves the class
 * through AuthFilterBeanTypeIdResolver.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "filterType", defaultImpl = AuthFilterBean.class)
@JsonTypeIdResolver(AuthFilterBeanTypeIdResolver.class)
public interface AuthFilterBean<T> extends Bean {
    String getId();

    int getFilterType();

    /**
     * Returns the filter type unchanged.
     */
    default int getValue() {
        return getFilterType();
    }

    T getFilterValue();

    <E> E accept(AuthFilterBeanVisitor<E> visitor);

    @Override
    AuthFilterBean<T> clone();

    @Override
    String toString();
}
