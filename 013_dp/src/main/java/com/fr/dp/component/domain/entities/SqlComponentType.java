/*
 * Registers the SQL script component type as a Spring bean, tying the key SQL_DEVELOP, its display
 * label and VT4DP.GENERAL_NODE to SqlComponent and SqlDevExecutor.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.SqlDevExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * @Description SqlComponent 的描述
 *
 */
@Component
public class SqlComponentType extends AbstractComponentType {

    public SqlComponentType() {

        super("SQL_DEVELOP", "SQL脚本", VT4DP.GENERAL_NODE, SqlComponent.class, SqlDevExecutor.class);
    }
}
