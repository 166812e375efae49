/*
 * Serializable value with a type and an alias, dispatched to either visitor family.
 */
package com.solberix.selector.api.dimension;

import com.solberix.constant.Type;

import java.io.Serializable;

public interface Dimension extends Serializable {

    Type getType();

    String getAlias();

    <T> T accept(DimensionVisitor<T> visitor);

    <T> T accept(ExtendDimensionVisitor<T> visitor);

    /**
     * The default ignores the alias, so setting it has an effect only where an implementation
     * overrides this method.
     */
    default void setAlias(String fieldAlias){

    }
}
