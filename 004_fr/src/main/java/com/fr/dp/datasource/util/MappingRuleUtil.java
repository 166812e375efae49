/*
 * Finds the first field mapping in a mapping rule that applies to a column's dialect type name,
 * precision and scale. The rule's source datasource is looked up by type, and each mapping's
 * source field name is resolved to that datasource's mapping field, whose pattern goes to the
 * mapping's matches together with the column details. A null rule, an unknown datasource or no
 * match gives an empty Optional.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;

import java.util.List;
import java.util.Optional;

public class MappingRuleUtil {
    public static Optional<FieldMapping> getMatchingMapping(DialectMetaColumn column, MappingRule mappingBean) {
        if (null == mappingBean) return Optional.empty();
        DPDatasource srcDs = DatasourceService.INSTANCE.getDatasourceByDsType(mappingBean.getSrcDatasource());
        if (null == srcDs) return Optional.empty();
        List<FieldMapping> fieldMappings = mappingBean.getFieldMappings();
        for (FieldMapping fm : fieldMappings) {
            // Mappings whose source field the datasource does not know are skipped rather than
            // failing the search.
            MappingField mf = srcDs.getMappingField(fm.getSrcField().getName());
            if (null != mf && fm.matches(mf.getPattern(), column.getDialectColumnTypeName(), column.getPrecision(), column.getScale()))
                return Optional.of(fm);
        }
        return Optional.empty();
    }
}
