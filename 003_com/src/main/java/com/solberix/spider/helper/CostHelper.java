/*
 * Estimates query cost from the configured weights. A formula string is parsed into a tree of
 * uppercase function calls with their argument counts, and compute sums a weight for each call,
 * scaled by whether its name is in the complex set. Separate helpers price an aggregate function
 * and an IN value list. getRowCountAndLimit and getRowCountLimit0 recurse through entity wrappers
 * to find the source row counts and the tightest row limit.
 */
package com.solberix.spider.helper;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.LimitEntity;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.impl.operator.ETLDataModelOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.spider.api.SpiderDataModelEntity;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CostHelper {
    private static final char LEFT_BRACKET = '(';
    private static final char RIGHT_BRACKET = ')';
    private static final char QUOTATION = '"';
    private static final char BACKLASH = '\\';
    private static final char BLANK = ' ';
    private static final char COMMA = ',';
    private static final int BASE_PARAM_COUNT = 5;
    private static final int LIKE_SAMPLE = 100;
    /**
     * Holds exact, case-sensitive function names that are priced at COMPLEX_FORMULA; the static
     * initializer fills it once.
     */
    private final static HashSet<String> COMPLEX_FORMULA = new HashSet<>();

    static {
        init();
    }

    private static void init() {
        Arrays.stream(CostConstants.COMPLEX_FORMULAS.split(","))
                .map(String::trim)
                .forEach(COMPLEX_FORMULA::add);
    }

    /**
     * Any failure while parsing or pricing is logged with the formula text and rethrown unchanged.
     */
    public static double formulaCost(String formula) {
        try {
            List<Formula> formulas = parseFormula(formula);
            return compute(formulas);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("parse formula error {}", formula);
            throw e;
        }
    }

    /**
     * Parses top-level calls one after another: each parse returns the index of its closing
     * bracket, and the next parse starts just after that. A segment with no complete call returns
     * null and ends the list, so an empty string or "a+b" gives an empty list. Example:
     * "SUM(a)+MAX(b,c)" yields SUM with 1 param, ending at index 5, then MAX with 2 params, parsed
     * from index 6.
     */
    public static List<Formula> parseFormula(String formula) {
        List<Formula> formulas = new ArrayList<>();
        int index = 0;
        do {
            Pair<Formula, Integer> formulaPair = parseFormula(formula, null, index);
            if (formulaPair == null) {
                return formulas;
            }
            formulas.add(formulaPair.getFirst());
            index = formulaPair.getSecond() + 1;
        } while (index < formula.length());
        return formulas;
    }

    /**
     * Scans from start for one bracketed call. A name is the run of uppercase letters or
     * underscores just before a bracket, with spaces allowed in between. The first named bracket
     * gives this call its name; later named brackets recurse and become children, and unnamed
     * brackets only deepen the count. Returns the node and the index of its closing bracket, or
     * null when the brackets never balance or a child returns null.
     */
    public static Pair<Formula, Integer> parseFormula(String formula, String currentFormula, int start) {
        boolean startQuotation = false;
        boolean skipNextBracket = true;
        Formula f = new Formula();
        int formulaStart = start;
        int bracketCount = 0;
        int paramCount = 0;
        for (int i = start; i < formula.length(); i++) {
            char c = formula.charAt(i);
            if (startQuotation) {
                // Stays in quotation mode until the next quote. formulaStart keeps moving, so
                // quoted text never becomes part of a name, and its brackets and commas are not
                // counted.
                startQuotation = c != QUOTATION;
                formulaStart = i + 1;
                continue;
            }
            switch (c) {
                case ' ':
                    continue;
                case '"':
                    startQuotation = true;
                    continue;
                case '(':
                    if (!skipNextBracket) {
                        String trim = formula.substring(formulaStart, i).trim();
                        if (currentFormula != null) {
                            // The child starts at this same bracket with skipNextBracket true, so
                            // it only counts that bracket. For example, in "SUM(ABS(x))" the child
                            // ABS is parsed from index 7 and returns 9, and the parent resumes
                            // after it.
                            Pair<Formula, Integer> pc = parseFormula(formula, trim, i);
                            if (pc == null) {
                                return null;
                            }
                            i = pc.getSecond();
                            f.getChildren().add(pc.getFirst());
                            formulaStart = i + 1;
                            continue;
                        } else {
                            currentFormula = trim;
                        }
                    }
                    // A bracket with no name before it only raises the depth, so a top-level "(a)"
                    // returns a node with a null name, which compute skips apart from its
                    // children.
                    bracketCount++;
                    formulaStart = i + 1;
                    break;
                case ')':
                    if (--bracketCount == 0) {
                        //finish
                        f.setParams(paramCount + 1);
                        f.setFormula(currentFormula);
                        return new Pair<>(f, i);
                    }
                    formulaStart = i + 1;
                    continue;
                case ',':
                    paramCount++;
                    break;
                default:
                    skipNextBracket = false;
            }
            // Only uppercase letters and underscores keep a name open. Any other character that
            // reaches here, including '(' and ',', marks the next bracket as unnamed and moves the
            // name start past it.
            if ((c >= 'A' && c <= 'Z') || c == '_') {
            } else {
                skipNextBracket = true;
                formulaStart = i + 1;
            }
        }
        return null;
    }

    public static double compute(List<Formula> formulas) {
        double res = 0;
        double complex = 0;
        double basic = 0;
        for (Formula formula : formulas) {
            String f = formula.getFormula();
            double v;
            if (StringUtils.isNotEmpty(f)) {
                int params = formula.getParams();
                // A call with up to five params weighs 1; a larger one weighs half its count,
                // rounded down, times PARAM_FACTOR, so 7 params give 3 * PARAM_FACTOR.
                v = params > BASE_PARAM_COUNT ? (params >> 1) * CostConstants.PARAM_FACTOR : 1;
                if (COMPLEX_FORMULA.contains(f)) {
                    complex += v;
                } else {
                    basic += v;
                }
            }
            // Children are priced recursively and added to this level's total without further
            // scaling.
            res += compute(formula.getChildren());
        }
        // Example: for SUM with 1 param and MAX with 2, with neither name in the complex set,
        // basic is 2 and the result is 2 * BASIC_FORMULA.
        res += basic * CostConstants.BASIC_FORMULA + CostConstants.COMPLEX_FORMULA * complex;
        return res;
    }

    public static double cost(BasicAggregateFunction function) {
        // DISTINCT_COUNT and APPEND take the complex weight; every other aggregate takes the basic
        // one.
        return (function == BasicAggregateFunction.DISTINCT_COUNT || function == BasicAggregateFunction.APPEND) ? CostConstants.COMPLEX_AGGREGATE_FUNCTION : CostConstants.BASIC_AGGREGATE_FUNCTION;
    }

    public static double cost(Object[] inValues) {
        // The type of the first element picks the branch, and an empty array takes the else branch
        // and costs 0.
        if (inValues.length > 0 && inValues[0] instanceof String) {
            // Only the first 100 values are measured for length, but every value counts toward the
            // total.
            int n = Math.min(LIKE_SAMPLE, inValues.length);
            int maxLen = 0;
            for (int i = 0; i < n; i++) {
                if (inValues[i] != null) {
                    maxLen = Math.max(((String) inValues[i]).length(), maxLen);
                }
            }
            // maxLen / LIKE_COUNT is integer division, so Math.floor leaves it unchanged. Example:
            // with 250 values, a longest sampled length of 25 and a LIKE_COUNT of 10, the cost is
            // 250 * 3 * LIKE_REFACTOR.
            return inValues.length * Math.floor(maxLen / CostConstants.LIKE_COUNT + 1) * CostConstants.LIKE_REFACTOR;
        } else {
            return inValues.length * CostConstants.LIKE_PRIMITIVE_REFACTOR;
        }
    }

    /**
     * 获取直连数据最小值作为本次查询的最大行数
     */
    public static Pair<long[], Integer> getRowCountAndLimit(Entity entity) {
        Pair<long[], Integer> rowCountAndLimit = getRowCountLimit0(entity);
        if (entity instanceof LimitEntity) {
            int limit = ((LimitEntity) entity).getLimit().getLimit();
            // A limit on this entity tightens whatever limit the inner entity reported, where
            // Integer.MAX_VALUE means no limit.
            return new Pair<>(rowCountAndLimit.getFirst(), Math.min(limit, rowCountAndLimit.getSecond()));
        } else {
            return rowCountAndLimit;
        }
    }

    /**
     * The type checks run in order, and the first match decides. Joins follow their left or root
     * entity, and an unrecognised entity reports a single row count of 0 with no limit. Each
     * recursion goes through getRowCountAndLimit, so limits on nested entities still apply.
     */
    public static Pair<long[], Integer> getRowCountLimit0(Entity entity) {
        if (entity instanceof DSJoinEntity) {
            return getRowCountAndLimit(DSEntityFacade.getLeftChildEntity((DSJoinEntity) entity));
        } else if (entity instanceof DSEntity) {
            return new Pair<>(DSEntityFacade.getRowCount((DSEntity) entity), Integer.MAX_VALUE);
        } else if (entity instanceof JoinEntity) {
            return getRowCountAndLimit(((JoinEntity) entity).getRootEntity());
        } else if (entity instanceof SpiderDataModelEntity) {
            return new Pair<>(new long[]{(((SpiderDataModelEntity) entity).getDataModel().getRowSize())}, Integer.MAX_VALUE);
            //分析表
        } else if (entity instanceof AbstractAnalysisEntity) {
            List<ETLOperator> etlOperators = ((AbstractAnalysisEntity) entity).getEtlOperators();
            if (CollectionUtils.isNotEmpty(etlOperators)) {
                // Only the first ETL operator is examined; one that is not a data model is cast to
                // ETLSelectTableOperator, and its base entity is followed. An empty operator list
                // falls through to the default.
                ETLOperator etlOperator = etlOperators.get(0);
                if (etlOperator.getETLType() == DefaultETLType.DATA_MODEL) {
                    return new Pair<>(new long[]{(((ETLDataModelOperator) etlOperator).getDataModel().getRowSize())}, Integer.MAX_VALUE);
                } else {
                    return getRowCountAndLimit((((ETLSelectTableOperator) etlOperator).getBaseCriteria().getEntity()));
                }
            }
        }
        return new Pair<>(new long[]{0}, Integer.MAX_VALUE);
    }

}
