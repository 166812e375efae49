package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;

/**
 * Turns generic columns into columns of one database product.
 */
public interface ColumnDialect {

    /**
     * The column with this product's type name, keeping its own name.
     */
    DialectMetaColumn toDialectColumn(DPMetaColumn column);

    /**
     * The column mapped to this product, its name changed by the case rule.
     */
    DialectMetaColumn toMapperDialectColumn(DPMetaColumn column, CaseRule namingCaseRule);

    /**
     * As above, with the field mapping rule applied to the type; a null rule means none.
     */
    DialectMetaColumn toMapperDialectColumn(DPMetaColumn column, CaseRule namingCaseRule, FieldMapping mappingRule);
}
