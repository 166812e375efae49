/*
 * Request payload for a formula type service: the formula text plus the declared types of the
 * columns and parameters it may reference. The nested FormulaColumnBean pairs a name with a
 * PreviewFormulaType. No validation happens here, and unset lists stay null.
 */
package com.fr.dp.node.domain.entities.valueobject;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;

import java.util.List;

/**
 * 公式类型服务请求
 */
public class FormulaRequestBean {
    /**
     * Raw formula text, stored without parsing or checking.
     */
    private String formula;
    /**
     * Types of the columns the formula can refer to, one entry per column name.
     */
    private List<FormulaColumnBean> columnTypes;
    /**
     * Types of the parameters, kept separate from the column entries.
     */
    private List<FormulaColumnBean> paramTypes;

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public List<FormulaColumnBean> getColumnTypes() {
        return columnTypes;
    }

    public void setColumnTypes(List<FormulaColumnBean> columnTypes) {
        this.columnTypes = columnTypes;
    }

    public List<FormulaColumnBean> getParamTypes() {
        return paramTypes;
    }

    public void setParamTypes(List<FormulaColumnBean> paramTypes) {
        this.paramTypes = paramTypes;
    }

    /**
     * A single name-to-type entry, used for both columns and parameters.
     */
    public static class FormulaColumnBean {
        private String name;
        private PreviewFormulaType type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public PreviewFormulaType getType() {
            return type;
        }

        public void setType(PreviewFormulaType type) {
            this.type = type;
        }
    }
}
