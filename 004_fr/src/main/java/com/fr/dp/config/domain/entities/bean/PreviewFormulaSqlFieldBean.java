/*
 * Extends a preview field description with a formula type. The copy constructor takes an existing
 * PreviewSqlFieldBean and copies its twelve properties, including the preview type it already has.
 * It then derives the formula type by passing the integer type code to a mapping the caller
 * supplies.
 */
package com.fr.dp.config.domain.entities.bean;

import java.util.function.Function;

public class PreviewFormulaSqlFieldBean extends PreviewSqlFieldBean {

    private PreviewFormulaType previewFormulaType;

    public PreviewFormulaSqlFieldBean() {
    }

    public PreviewFormulaSqlFieldBean(PreviewSqlFieldBean previewSqlFieldBean, Function<Integer, PreviewFormulaType> formulaTypeFunction) {
        setName(previewSqlFieldBean.getName());
        setLabel(previewSqlFieldBean.getLabel());
        setSize(previewSqlFieldBean.getSize());
        setScale(previewSqlFieldBean.getScale());
        setPk(previewSqlFieldBean.isPk());
        setType(previewSqlFieldBean.getType());
        setTypeName(previewSqlFieldBean.getTypeName());
        setDialectTypeName(previewSqlFieldBean.getDialectTypeName());
        setEditable(previewSqlFieldBean.isEditable());
        setNullable(previewSqlFieldBean.isNullable());
        setComment(previewSqlFieldBean.getComment());
        setPreviewType(previewSqlFieldBean.getPreviewType());
        // Applied after setType, so the mapping sees the type code copied from the source bean.
        previewFormulaType = formulaTypeFunction.apply(getType());
    }

    public PreviewFormulaType getPreviewFormulaType() {
        return previewFormulaType;
    }

    public void setPreviewFormulaType(PreviewFormulaType previewFormulaType) {
        this.previewFormulaType = previewFormulaType;
    }
}
