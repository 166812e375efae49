/*
 * Wraps a Spark Column so that type changes can use type-specific rules. cast maps the entity's
 * type name to a Spark type and rewraps the result through SparkColumnFactory. as keeps the
 * current subclass by calling createSparkColumn.
 */
package com.fr.dp.etl.spark.io.column;

import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.util.SparkDataTypeUtils;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.types.DataType;

public class SparkColumn {
    protected final Column column;

    public SparkColumn(Column column) {
        this.column = column;
    }

    public Column getColumn() {
        return column;
    }

    public SparkColumn cast(TypeChangeEntity changeEntity) {
        DataType dataType = SparkDataTypeUtils.typeName2DataType(changeEntity.getType());
        return SparkColumnFactory.INSTANCE.createSparkColumn(dataType, column.cast(dataType));
    }

    public SparkColumn as(String name) {
        return createSparkColumn(column.as(name));
    }

    /**
     * Subclasses override this so that renaming with as keeps their own cast rules.
     */
    protected SparkColumn createSparkColumn(Column column) {
        return new SparkColumn(column);
    }

}
