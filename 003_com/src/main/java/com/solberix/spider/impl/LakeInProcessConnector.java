/*
 * Creates and drops lake tables in-process through a PolarsLakeOperator obtained from
 * PolarsLakeOperator.create() on each call. Table creation maps every field of the LakeTableInfo
 * to a column whose type is converted with Convertors.biToPolars. It then passes the identifier
 * and properties through unchanged.
 */
package com.solberix.spider.impl;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.solberix.adapt.polars.api.PolarsLakeOperator;
import com.solberix.expression.impl.polars.Convertors;
import com.solberix.spider.api.lake.LakeConnector;
import com.solberix.spider.api.lake.LakeTableInfo;

import java.util.Arrays;

public class LakeInProcessConnector implements LakeConnector {
    @Override
    public void createTableIfNotExisted(LakeTableInfo lakeTableInfo) {
        PolarsLakeOperator.create().createTableIfNotExisted(lakeTableInfo.getTableIdentifier(),
                Arrays.stream(lakeTableInfo.getFields()).map(field -> {
                    return ColumnInfo.column(field.getName(), Convertors.biToPolars(field.getType()));
                }).toArray(Variable[]::new),
                new PartitionField[0], lakeTableInfo.getProperties());
    }

    @Override
    public void dropTable(TableIdentifier identifier, boolean purge) {
        // The purge flag is forwarded as given.
        PolarsLakeOperator.create().dropTable(identifier, purge);
    }
}
