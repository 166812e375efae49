/*
 * A serializable ETL step that exposes a name and an ETL type.
 */
package com.solberix.api.operator;

import com.solberix.api.operator.type.ETLType;

import java.io.Serializable;

public interface ETLOperator extends Serializable {

    /**
     * 这个不是表名或者字段名，应该定义成一个虚拟的表名。不等于生成的表名
     *
     * @return
     */
    String getName();

    ETLType getETLType();

}
