/*
 * Handles write errors whose message names DictionaryExceededLimitException. It reads the table's
 * latest metadata in a short transaction, collects the names of columns stored with a dictionary
 * layout, and passes them to PolarsLoadUtils for conversion to low cardinality. On success it
 * returns a dispatcher retry exception that wraps the original error; if the table cannot be read
 * or the conversion throws, it returns the original error.
 */
package com.solberix.adapt.polars.impl.write.error.policy;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.dic.DictionaryExceededLimitException;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.error.PolarsDispatcherRetryException;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class DictionaryExceededLimitPolicy implements PolarsWriterOnErrorPolicy{
    @Override
    public boolean match(Throwable e) {
        // Matches on the simple class name inside the message text, so any error whose message
        // contains that name matches; a null error or message never matches.
        return e != null && e.getMessage() != null && e.getMessage().contains(DictionaryExceededLimitException.class.getSimpleName());
    }

    @Override
    public Throwable doPolicy(String tableName, Throwable throwable) {
        FineLoggerFactory.getLogger().info("[DictionaryExceededLimitPolicy] start doPolicy tableName {}", tableName);
        TransactionBI writeTxn = PolarsSpace.create().begin(Constants.TABLE_SPACE);
        TableInfoBI tableInfo;
        try {
            tableInfo = writeTxn.getLatestTableBI("default_schema", tableName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("original table {} not exist", tableName);
            writeTxn.rollback();
            return throwable;
        }
        // The transaction is committed before the conversion, so it is not held open while
        // transform2LowCard runs.
        writeTxn.commit();
        Set<String> oldDicColumnInfos = Arrays.stream(tableInfo.columns).filter(columnInfo -> columnInfo.getFieldType().getDataLayoutType() instanceof DictionaryDataLayoutType).map(ColumnInfo::getName).collect(Collectors.toSet());
        try {
            PolarsLoadUtils.transform2LowCard(tableName, new HashSet<>(), oldDicColumnInfos);
            FineLoggerFactory.getLogger().info("[DictionaryExceededLimitPolicy] doPolicy success tableName {}", tableName);
            return new PolarsDispatcherRetryException(throwable);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("[DictionaryExceededLimitPolicy] transform2LowCard fail tableName {}", tableName);
            return throwable;
        }
    }
}
