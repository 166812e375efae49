/*
 * Describes a field type conversion step by two lists of Type, an origin list and a result list,
 * read back through getOriginFields and getSettingFields.
 */
package com.solberix.impl.operator;

import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ETLFieldTransTypeOperator implements ETLOperator {

    private String name;
    private List<Type> origin;
    private List<Type> result;

    public ETLFieldTransTypeOperator(String name, List<Type> origin, List<Type> result) {
        this.name = name;
        this.origin = origin;
        this.result = result;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.FIELD_TRANS_TYPE;
    }

    /**
     * Returns the result list given to the constructor. Both getters hand back the stored lists
     * themselves, so callers that change them also change this operator's equals and hashCode.
     */
    public List<Type> getSettingFields() {
        return result;
    }

    public List<Type> getOriginFields() {
        return origin;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLFieldTransTypeOperator && AssistUtils.equals(this.name, ((ETLFieldTransTypeOperator) obj).name) && AssistUtils.equals(this.origin, ((ETLFieldTransTypeOperator) obj).origin) && AssistUtils.equals(this.result, ((ETLFieldTransTypeOperator) obj).result);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.origin, this.result});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
