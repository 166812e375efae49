/*
 * Registers the case-sensitive KingBase dialect under V8_6_CS, with a column dialect whose name
 * mapping lowercases single-case names and leaves mixed-case names to the naming rule.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.KingBaseColumnDialect;
import com.fr.dp.datasource.ds.KingBaseDatasource;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;

/**
 * 金仓8.6 大小写敏感方言
 *
 */
@DPBean
@Dialect(dsType = KingBaseDatasource.class)
public class DPKB8CaseSensitiveDialect extends DPKingBaseDialect {

    public DPKB8CaseSensitiveDialect() {
        super(DPKingBaseDialectVersion.V8_6_CS, new KingBaseColumnDialect(){

            // A name with no letters, such as "123", equals both of its case forms and leaves
            // unchanged through the first branch; "NAME" comes back as "name"; "UserId" is kept as
            // is under UPPER_CASE and otherwise goes to transformByCaseRule.
            @Override
            public String getColumnName(String columnName, CaseRule namingCaseRule) {
                // 已经都是小的
                if (columnName.toLowerCase().equals(columnName)){
                    return columnName.toLowerCase();
                }
                // 如果全都是大的
                else if (columnName.toUpperCase().equals(columnName)){
                    return columnName.toLowerCase();
                }
                // 如果是大小写混合的
                // 如果是大写就不转换了
                else if (namingCaseRule == CaseRule.UPPER_CASE){
                    return columnName;
                }
               // 其他情况按命名规则转换
                return AutoCreateTableCaseManager.transformByCaseRule(columnName, namingCaseRule);
            }
        });
    }
}
