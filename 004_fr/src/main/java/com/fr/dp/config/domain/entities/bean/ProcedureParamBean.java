package com.fr.dp.config.domain.entities.bean;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;

/**
 * An input parameter of a stored procedure: its name, JDBC type code, type name as the database
 * writes it, parameter kind, and the value (text, may hold parameter references) to call with.
 */
public class ProcedureParamBean {

    private String name;

    private int type;

    private String typeName;

    private String paramType;

    private String value;

    public ProcedureParamBean() {
    }

    /**
     * A parameter as the database describes it, without a value.
     */
    public static ProcedureParamBean of(String name, int type, String typeName, String paramType) {
        ProcedureParamBean bean = new ProcedureParamBean();
        bean.name = name;
        bean.type = type;
        bean.typeName = typeName;
        bean.paramType = paramType;
        return bean;
    }

    /**
     * A parameter to call with: name and value.
     */
    public static ProcedureParamBean of(String name, String value) {
        ProcedureParamBean bean = new ProcedureParamBean();
        bean.name = name;
        bean.value = value;
        return bean;
    }

    /**
     * A copy whose value has its parameter references replaced.
     */
    public ProcedureParamBean renderParam(List<DPParam> params) {
        ProcedureParamBean bean = of(name, type, typeName, paramType);
        bean.value = value == null ? null : ParamRenderUtil.renderParam(value, params);
        return bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
