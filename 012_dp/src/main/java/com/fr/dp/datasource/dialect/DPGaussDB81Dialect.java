/*
 * GaussDB 8.1 dialect: keeps all GaussDB behaviour but binds version V200_8_1, removes match
 * columns from the columns a compare-update sets, and reports upsert as unsupported.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.GaussDbColumnDialect;
import com.fr.dp.datasource.ds.GaussDbDatasource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@DPBean
@Dialect(dsType = GaussDbDatasource.class)
public class DPGaussDB81Dialect extends DPGaussDbDialect {
    public DPGaussDB81Dialect() {
        super(DPGaussDbDialectVersion.V200_8_1, new GaussDbColumnDialect());
    }


    @Override
    public String compareUpdateSql(List<String> updateColumns, List<String> matchColumns, String targetTableName, String stagingTableName, Supplier<String> updateFieldSupplier, boolean isAllowNull) {
        // The copy leaves the caller's list untouched; removeAll then drops every occurrence of
        // each match column, so updates [id, name] with match [id] become [name].
        List<String> updates = new ArrayList<>(updateColumns);
        // merge into 更新的语句不能更新主键，语法错误(有重复的值)
        updates.removeAll(matchColumns);
        return super.compareUpdateSql(updates, matchColumns, targetTableName, stagingTableName, updateFieldSupplier, isAllowNull);
    }

    @Override
    public boolean isSupportedUpsert() {
        return false;
    }
}
