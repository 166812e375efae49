/*
 * Value substitution item holding a user-set string. It serves both as a matcher for values equal
 * to that string and as a result that writes the string in. Validation reports an empty string as
 * a localized error.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.fr.dp.etl.common.valuesubstitution.matcher.AbstractValueSubstitutionMatcher;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang.StringEscapeUtils;

public class CustomValueSubstitutionValue extends AbstractValueSubstitutionMatcher implements ValueSubstitutionResult {
    public static final String TYPE = "CUSTOM";

    private String value;

    @Override
    public String getType() {
        return TYPE;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean match(String nodeId, String v) {
        // Null never equals a custom string, so it is rejected before the inherited matching runs.
        if (v == null) {
            return false;
        }
        return super.match(nodeId, v);
    }

    @Override
    public void processError(List<ValidityResult> allResults, Consumer<String> errorHandler) {
        if (StringUtils.isEmpty(value)) {
            errorHandler.accept(InterProviderFactory.getProvider().getLocText(
                    "FDL_DataDev_Value_Substitution_Rule_Custom_String_Empty_Error"));
        }
    }

    @Override
    protected String getFormula() {
        // Escaping keeps a quote or backslash in the value from ending the quoted literal early,
        // so the formula compares $0$ with the exact text.
        return String.format("$0$=\"%s\"", StringEscapeUtils.escapeJava(value));
    }

    @Override
    public String getSubstitutionValue(String v) {
        return value;
    }
}
