/*
 * Lists the parameter names and cell references a formula depends on. The formula is parsed first;
 * blank input, a parse failure or a null expression all give an empty array. Two traversals of the
 * expression then collect names and cells into one ordered set without duplicates.
 */
package com.fr.base;

import com.fr.log.FineLoggerFactory;
import com.fr.parser.FormulaParser;
import com.fr.script.ColumnRowHunter;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.Expression;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 公式的分析
 */
public final class BaseScriptUtils {

    private BaseScriptUtils() {
    }

    /**
     * @param formula 公式, 不带开头的 "="
     * @return 公式依赖的参数名和单元格(如 A1), 不重复; 公式无法解析时为空数组
     */
    @SuppressWarnings("unchecked")
    public static String[] getDependenceByFormula(String formula) {
        // Blank input is not parsed at all.
        if (formula == null || formula.trim().isEmpty()) {
            return new String[0];
        }
        Expression expression;
        try {
            expression = FormulaParser.parse(formula);
        } catch (Exception e) {
            // A formula that does not parse is logged only at debug level, since the caller just
            // gets no dependencies.
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            return new String[0];
        }
        if (expression == null) {
            return new String[0];
        }
        // Keeps first-seen order and drops a name or cell that appears twice.
        Set<String> dependence = new LinkedHashSet<>();
        List list = new ArrayList();
        // Fills the list; only its String entries are taken as parameter names.
        expression.trav4HuntBIL(list);
        for (Object item : list) {
            if (item instanceof String) {
                dependence.add((String) item);
            }
        }
        ColumnRowHunter hunter = new ColumnRowHunter();
        // A second traversal collects the cell references; their text form, such as A1, joins the
        // same set.
        expression.traversal4Tiny(hunter);
        for (ColumnRow columnRow : hunter.getColumnRowBooty()) {
            dependence.add(columnRow.toString());
        }
        return dependence.toArray(new String[0]);
    }
}
