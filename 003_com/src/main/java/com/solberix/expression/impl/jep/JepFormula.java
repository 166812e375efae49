package com.solberix.expression.impl.jep;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A formula prepared for the JEP parser. Parameter names may contain characters JEP does not
 * accept in identifiers (such as $0$), so each parameter is replaced by a generated identifier;
 * functions JEP does not know are declared so the formula still parses.
 */
public class JepFormula {

    private static final Pattern FUNCTION_CALL = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*\\(");
    private static final String VARIABLE_PREFIX = "__v";

    private final JEP jep = new JEP();
    private final Map<String, String> paraToVariable = new LinkedHashMap<>();
    private final Map<String, String> variableToPara = new LinkedHashMap<>();
    private final Node topNode;

    public JepFormula(String formula, Collection<String> paras) {
        jep.setAllowUndeclared(true);
        jep.setImplicitMul(false);
        jep.addStandardFunctions();
        jep.addStandardConstants();
        String text = replaceParas(formula, paras);
        declareUnknownFunctions(text);
        topNode = jep.parseExpression(text);
        if (jep.hasError() || topNode == null) {
            throw new IllegalArgumentException("invalid formula: " + formula + ", " + jep.getErrorInfo());
        }
    }

    private String replaceParas(String formula, Collection<String> paras) {
        List<String> names = new ArrayList<>(paras == null ? new ArrayList<>() : paras);
        // Longer names first, so a name that contains another one is replaced whole.
        names.sort(Comparator.comparingInt(String::length).reversed());
        String text = formula;
        int index = 0;
        StringBuilder alternatives = new StringBuilder();
        for (String name : names) {
            if (name == null || name.isEmpty() || !text.contains(name)) {
                continue;
            }
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            alternatives.append(Pattern.quote(name));
        }
        if (alternatives.length() == 0) {
            return text;
        }
        // One pass over the formula, matching whole tokens only.
        Matcher matcher = Pattern.compile("(?<![A-Za-z0-9_])(?:" + alternatives + ")(?![A-Za-z0-9_])").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group();
            String variable = paraToVariable.get(name);
            if (variable == null) {
                variable = VARIABLE_PREFIX + index++;
                paraToVariable.put(name, variable);
                variableToPara.put(variable, name);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(variable));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private void declareUnknownFunctions(String text) {
        Matcher matcher = FUNCTION_CALL.matcher(text);
        while (matcher.find()) {
            String name = matcher.group(1);
            if (jep.getFunctionTable().get(name) == null) {
                jep.addFunction(name, new UndefinedFunction(name));
            }
        }
    }

    public JEP getJep() {
        return jep;
    }

    public Node getTopNode() {
        return topNode;
    }

    /**
     * The parameter name of a generated identifier; other names are returned unchanged.
     */
    public String toParaName(String variable) {
        return variableToPara.getOrDefault(variable, variable);
    }

    /**
     * The generated identifier of a parameter; names that do not occur are returned unchanged.
     */
    public String toVariable(String paraName) {
        return paraToVariable.getOrDefault(paraName, paraName);
    }

    /**
     * Stands for a function the evaluator does not implement; parsing works, evaluating fails.
     */
    private static class UndefinedFunction extends PostfixMathCommand {

        private final String name;

        UndefinedFunction(String name) {
            this.name = name;
            this.numberOfParameters = -1;
        }

        @Override
        public void run(Stack stack) throws ParseException {
            throw new ParseException("function not supported in evaluation: " + name);
        }
    }
}
