/*
 * Describes one formula by name, type and definition, all three held as strings. The definition is
 * serialized under the JSON key def. create and clone fill the same three fields, and equals and
 * hashCode both use all three.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class FormulaInfoBean implements Bean {
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    /**
     * The field is called define in Java but appears as def in JSON. The other two annotations
     * repeat the field names, which keeps those keys fixed even if the fields are renamed.
     */
    @JsonProperty("def")
    private String define;


    /**
     * Arguments come in the order name, type, define; the setters run in a different order, which
     * has no effect since each one assigns a single field.
     */
    public static FormulaInfoBean create(String name, String type, String define) {
        FormulaInfoBean formulaInfoBean = new FormulaInfoBean();
        formulaInfoBean.setDefine(define);
        formulaInfoBean.setName(name);
        formulaInfoBean.setType(type);
        return formulaInfoBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getDefine() {
        return define;
    }

    public void setDefine(String define) {
        this.define = define;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof  FormulaInfoBean
                && AssistUtils.equals(this.name, ((FormulaInfoBean) obj).name)
                && AssistUtils.equals(this.type, ((FormulaInfoBean) obj).type)
                && AssistUtils.equals(this.define, ((FormulaInfoBean) obj).define);

    }
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name,type,define);
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FormulaInfoBean clone() {
        // Every field is an immutable String, so copying the references gives an independent bean.
        FormulaInfoBean formulaInfoBean = new FormulaInfoBean();
        formulaInfoBean.setDefine(define);
        formulaInfoBean.setName(name);
        formulaInfoBean.setType(type);
        return formulaInfoBean;
    }
}
