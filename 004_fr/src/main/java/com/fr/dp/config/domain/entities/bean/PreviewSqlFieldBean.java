/*
 * Adds a preview category to a SQL field description. The copy constructor copies eleven
 * properties of a SqlFieldBean, then classifies the field by passing its integer type code to a
 * mapping the caller supplies. PreviewFormulaSqlFieldBean builds on the result.
 */
package com.fr.dp.config.domain.entities.bean;

import java.util.function.Function;

public class PreviewSqlFieldBean extends SqlFieldBean{

    private PreviewType previewType;

    public PreviewSqlFieldBean() {
    }

    public PreviewSqlFieldBean(SqlFieldBean sqlFieldBean, Function<Integer, PreviewType> typeMapFunction) {
        setName(sqlFieldBean.getName());
        setLabel(sqlFieldBean.getLabel());
        setSize(sqlFieldBean.getSize());
        setScale(sqlFieldBean.getScale());
        setPk(sqlFieldBean.isPk());
        setType(sqlFieldBean.getType());
        setTypeName(sqlFieldBean.getTypeName());
        setDialectTypeName(sqlFieldBean.getDialectTypeName());
        setEditable(sqlFieldBean.isEditable());
        setNullable(sqlFieldBean.isNullable());
        setComment(sqlFieldBean.getComment());
        // Must come after setType, because the mapping reads the type code copied above.
        previewType = typeMapFunction.apply(getType());
    }

    public PreviewType getPreviewType() {
        return previewType;
    }

    public void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }
}
