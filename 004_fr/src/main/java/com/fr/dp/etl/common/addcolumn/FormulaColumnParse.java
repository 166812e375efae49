/*
 * Rewrites a formula's #{name} column references into positional placeholders $0$, $1$, ... and
 * records which column each placeholder stands for. Repeated references to one column share an
 * index. For example, "#{a}+#{b}*#{a}" becomes "$0$+$1$*$0$", with map {$0$→a, $1$→b} and list
 * [$0$, $1$].
 */
package com.fr.dp.etl.common.addcolumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaColumnParse {
    private static final String FORMULA_PARAM_FORMAT = "$%s$";
    /**
     * Group 1 captures everything between "#{" and the first "}", so a referenced column name
     * cannot itself contain "}".
     */
    private static final Pattern PARAM_PATTERN = Pattern.compile("#\\{([^}]+)\\}");
    private final String formula;
    private final Map<String, String> formulaSparkColNameMap;
    private final List<String> formulaColNameList;

    public FormulaColumnParse(String formula, Map<String, String> formulaSparkColNameMap, List<String> formulaColNameList) {
        this.formula = formula;
        this.formulaSparkColNameMap = formulaSparkColNameMap;
        this.formulaColNameList = formulaColNameList;
    }

    public String getFormula() {
        return formula;
    }

    public Map<String, String> getFormulaSparkColNameMap() {
        return formulaSparkColNameMap;
    }

    public List<String> getFormulaColNameList() {
        return formulaColNameList;
    }

    public static FormulaColumnParse parse(String formula) {
        Map<String, String> formulaSparkColNameMap = new HashMap<>();
        List<String> formulaColNameList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        AtomicInteger atomicInteger = new AtomicInteger();
        Matcher matcher = PARAM_PATTERN.matcher(formula);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String column = matcher.group(1);
            // Indices are assigned in first-appearance order starting at 0, and the counter
            // advances only when a column name has not been seen before.
            int index = map.computeIfAbsent(column, key -> atomicInteger.getAndIncrement());
            String colName = String.format(FORMULA_PARAM_FORMAT, index);
            formulaSparkColNameMap.put(colName, column);
            // A repeated column produces the same placeholder again, so this check keeps each
            // placeholder in the list only once.
            if (!formulaColNameList.contains(colName)) {
                formulaColNameList.add(colName);
            }
            // The dollar signs are escaped because appendReplacement would otherwise read "$0" as
            // a group reference rather than literal text.
            matcher.appendReplacement(sb, String.format("\\$%s\\$", index));
        }
        // Copies the text after the last match. A formula with no references comes back unchanged,
        // with an empty map and an empty list.
        matcher.appendTail(sb);
        return new FormulaColumnParse(sb.toString(), formulaSparkColNameMap, formulaColNameList);
    }
}
