/*
 * Serializable contract for an ETL step type that exposes its tag name.
 */
package com.solberix.api.operator.type;

import java.io.Serializable;

public interface ETLType extends Serializable {

    /**
     * 获取tag name
     */
    String getTypeName();
}
