/*
 * Regular-expression matcher for value substitution. Its match formula applies regexpFind with the
 * configured pattern to $0$. On a match it uses regexpReplace to rewrite only the matched parts
 * with the paired result's value, instead of replacing the whole value. Validation rejects an
 * empty pattern or one containing CJK ideographs.
 */
package com.fr.dp.etl.common.valuesubstitution;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.fr.dp.etl.common.valuesubstitution.matcher.AbstractValueSubstitutionMatcher;
import com.fr.dp.etl.common.valuesubstitution.result.ValueSubstitutionResult;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.utils.FormulaResultTypes;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class RegexpValueSubstitutionMatcher extends AbstractValueSubstitutionMatcher {

    public static final String TYPE = "REGEXP";

    private String value;

    @Override
    public boolean match(String nodeId, String v) {
        // Null cannot be searched by a pattern, so it never matches.
        if (v == null) {
            return false;
        }
        return super.match(nodeId, v);
    }

    @Override
    public String getType() {
        return TYPE;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getFormula() {
        // escapeJava turns each backslash and quote into an escape sequence so the pattern can sit
        // inside the quoted formula literal.
        return String.format("regexpFind($0$, \"%s\")", StringEscapeUtils.escapeJava(value));
    }

    @Override
    public void processError(List<ValidityResult> allResults, Consumer<String> errorHandler) {
        if (StringUtils.isEmpty(value)) {
            errorHandler.accept(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Value_Substitution_Rule_Regex_String_Empty_Error"));
        } else {
            // Characters in the U+4E00 to U+9FA5 range are CJK ideographs; a single such character
            // anywhere in the pattern reports the error.
            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher matcher = pattern.matcher(value);
            boolean hasChinese = matcher.find();
            if (hasChinese) {
                errorHandler.accept(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Value_Substitution_Rule_Regex_String_Contains_Chinese_Error"));
            }

        }
    }


    @Override
    public String getSubstitutionValue(String nodeId, ValueSubstitutionResult substitutionResult, String v) {
        // A calculator is obtained for this node and formula. Then $0$ is bound to the incoming
        // value and $1$ to the replacement text.
        String formula = String.format("regexpReplace($0$, \"%s\", $1$)", StringEscapeUtils.escapeJava(this.value));
        List<String> keyList = Arrays.asList("$0$", "$1$");
        List<String> typeList = Arrays.asList(Type.STRING.name(), Type.STRING.name());
        ExpressionCalculator replaceCalculator = getCalculator(nodeId, formula, keyList, typeList);
        replaceCalculator.addVariable("$0$", v);
        String substitutionValue = substitutionResult.getSubstitutionValue(v);
        // A null replacement, such as the null result gives, becomes an empty string, so matched
        // parts are deleted instead of the whole value becoming null.
        replaceCalculator.addVariable("$1$", substitutionValue == null ? "" : substitutionValue);
        return replaceCalculator.eval(FormulaResultTypes.string());
    }
}
