package com.fr.dp.datasource.ds.handler;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

/**
 * Maps a field of a source to the field type the target stores it as.
 */
public interface FieldMappingHandler {

    /**
     * A new field bean for the target, from the source's field.
     */
    SqlFieldBean convert(SqlFieldBean sqlFieldBean);
}
