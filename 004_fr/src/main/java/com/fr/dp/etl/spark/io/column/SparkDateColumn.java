/*
 * Date column whose cast to string formats the value with a pattern instead of a plain cast. Every
 * other target type uses the base cast.
 */
package com.fr.dp.etl.spark.io.column;

import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.util.StringUtils;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

public class SparkDateColumn extends SparkColumn{
    public SparkDateColumn(Column column) {
        super(column);
    }

    @Override
    public SparkColumn cast(TypeChangeEntity changeEntity){
        DataType dataType = SparkDataTypeUtils.typeName2DataType(changeEntity.getType());
        // Only a string target is special. An empty format falls back to yyyy-MM-dd: a four-digit
        // year, then two-digit month and day, joined by hyphens.
        if(DataTypes.StringType.equals(dataType)){
            return SparkColumnFactory.INSTANCE.createSparkColumn(
                    dataType,
                    functions.date_format(
                            column,
                            StringUtils.isEmpty(changeEntity.getFormat()) ? "yyyy-MM-dd" : changeEntity.getFormat()
                    )
            );
        }else {
            return super.cast(changeEntity);
        }
    }

    @Override
    protected SparkColumn createSparkColumn(Column column) {
        return new SparkDateColumn(column);
    }
}
