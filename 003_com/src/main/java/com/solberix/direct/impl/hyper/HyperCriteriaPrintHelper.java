/*
 * Builds a multi-line text dump of a HyperCriteria for logs and traces: its dimensions, summaries,
 * four filter groups, orders, limit, source table, Y expander and page info, framed by star
 * banners that carry a hash id. print is the entry point; getParseString calls one getter per
 * section, and each getter turns dimensions and summaries into readable names through anonymous
 * visitors that recurse into nested parts. Conditions are rendered by three nested visitor
 * classes: HyperConditionPrintVisitor and SubQueryConditionPrintVisitor unwrap their conditions
 * and hand the leaf conditions to ConditionPrintVisitor. The only state is the label each visitor
 * instance holds. If the detailed walk throws, the criteria's own string form is printed instead.
 */
package com.solberix.direct.impl.hyper;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

/**
 * Has only static methods and nested visitor classes and no fields of its own, so calls share no
 * state; visitors are created fresh for each condition they print.
 */
@TraceDomain("DASHBOARD")
public class HyperCriteriaPrintHelper {
    /**
     * SkyWalking's "returnedObj" tag value records the method's return value on the trace span, so
     * a traced dashboard request carries the whole dump under this key.
     */
    @Tag(key = "bi.dashboard.hyperCriteria", value = "returnedObj")
    @Trace(ignorable = false)
    public static String print(HyperCriteria hyperCriteria) {
        // Any exception from the detailed walk is caught here, for example a NullPointerException
        // from a null filter context or property. It is logged as a warning together with the
        // exception, and the caller gets the plain fallback dump instead of an error.
        try {
            return getParseString(hyperCriteria);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("something error when print HyperCriteria", e);
            return getDefaultString(hyperCriteria);
        }
    }

    /**
     * Fallback layout: the same banners around String.format("%s", criteria), which uses the
     * criteria's toString, or "null" for a null criteria.
     */
    private static String getDefaultString(HyperCriteria biCriteria) {
        // Objects.hash with one argument is 31 plus that argument's hashCode (0 for null), the
        // same value getParseString uses, so both layouts print the same id for the same criteria.
        String beginStr = getBegin(Objects.hash(biCriteria));
        return "\n" + beginStr + "\n" + String.format("%s", biCriteria) + "\n" + getEnd(beginStr.length());
    }

    /**
     * Section order and labels are fixed here. getFilterContext() and getProperty() are
     * dereferenced by the getters without null checks; if either is null, the resulting exception
     * is handled by print.
     */
    private static String getParseString(HyperCriteria hyperCriteria) {
        String beginStr = getBegin(Objects.hash(hyperCriteria));
        return "\n" + beginStr + "\n" +
                "hyperDimensions:     " + getDimension(hyperCriteria.getDimensions()) + "\n" +
                "x-HyperDimensions:   " + getDimension(hyperCriteria.getXDimensions()) + "\n" +
                "y-HyperDimensions:   " + getDimension(hyperCriteria.getYDimensions()) + "\n" +

                "hyperSummary:        " + getSummary(hyperCriteria) + "\n" +

                "hyperEntityCondition:    " + getEntityConditions(hyperCriteria) + "\n" +
                "hyperSubQueryCondition: " + getSubQueryConditions(hyperCriteria) + "\n" +
                "hyperHeaderCondition:   " + getHeaderConditions(hyperCriteria) + "\n" +
                "hyperTableCalCondition:   " + getTableCalConditions(hyperCriteria) + "\n" +

                "hyperOrders:       " + getBIOrders(hyperCriteria) + "\n" +
                "hyperLimit         " + getLimit(hyperCriteria) + "\n" +
                "from:           " + getEntity(hyperCriteria.getTable()) + "\n" +

                "hyperExpander:     " + getExpander(hyperCriteria) + "\n" +
                "hyperPageInfo:     " + getPageInfo(hyperCriteria) + "\n" +
                getEnd(beginStr.length());
    }

    /**
     * With no limit the section is empty; otherwise, for example, limit 100 and offset 20 print as
     * "100, offset : 20".
     */
    private static String getLimit(HyperCriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getLimit() != null) {
            builder.append(biCriteria.getLimit().getLimit());
            builder.append(", offset : ");
            builder.append(biCriteria.getLimit().getOffset());
        }
        return builder.toString();
    }

    /**
     * Each order is rendered by the visitor below and preceded by ", ". For example, a
     * DimensionHyperOrder on region followed by a MeasureHyperOrder on sum(sales) gives "region
     * ASC, sum(sales) DESC", where the direction is the name() of the order's type enum.
     */
    private static String getBIOrders(HyperCriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getOrders() != null) {
            biCriteria.getOrders().forEach(hyperOrder -> builder
                    .append(", ")
                    .append(hyperOrder.accept(new HyperOrderVisitor<String>() {
                        // Prints the basic dimension, a colon, then the gist dimension and the
                        // direction, e.g. "region: city DESC".
                        @Override
                        public String visit(DimensionGistHyperOrder order) {
                            String dimension = getDimensionName(order.getBasic());
                            String gist = getDimensionName(order.getGist());
                            return String.format("%s: %s %s", dimension, gist, order.getType().name());
                        }

                        @Override
                        public String visit(DimensionHyperOrder order) {
                            String dimension = getDimensionName(order.getBasic());
                            return String.format("%s %s", dimension, order.getType().name());
                        }

                        @Override
                        public String visit(MeasureHyperOrder order) {
                            String target = getSummaryName(order.getSummary());
                            return String.format("%s %s", target, order.getType().name());
                        }

                        // Like the gist case above, but the gist is a summary and is named through
                        // getSummaryName.
                        @Override
                        public String visit(DimensionMeasureHyperOrder order) {
                            String dimension = getDimensionName(order.getBasic());
                            String target = getSummaryName(order.getGist());
                            return String.format("%s: %s %s", dimension, target, order.getType().name());
                        }

                        // Only the dimension and the word "custom" are printed; the custom
                        // sequence itself does not appear in the dump.
                        @Override
                        public String visit(DimensionCustomHyperOrder order) {
                            String dimension = getDimensionName(order.getBasic());
                            return String.format("%s custom", dimension);
                        }
                    })));
        }
        // Every item was preceded by ", ", so dropping the first two characters turns ", a, b"
        // into "a, b"; with no items the builder stays empty and nothing is deleted.
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Base filters are plain conditions, and each is prefixed with the label "entity" by
     * ConditionPrintVisitor.
     */
    private static String getEntityConditions(HyperCriteria hyperCriteria) {
        StringBuilder builder = new StringBuilder();
        if (hyperCriteria.getFilterContext().getBaseFilters() != null) {
            hyperCriteria.getFilterContext().getBaseFilters().forEach(biCondition -> builder
                    .append(", ")
                    .append(biCondition.accept(new ConditionPrintVisitor("entity"))));
        }
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * The sub-query filters map has a dimension list as its key and a condition as its value. The
     * key is passed to the visitor so the dimension names prefix the condition text. Entries print
     * in the map's own iteration order.
     */
    private static String getSubQueryConditions(HyperCriteria hyperCriteria) {
        StringBuilder builder = new StringBuilder();
        if (hyperCriteria.getFilterContext().getSubQueryFilters() != null) {
            hyperCriteria.getFilterContext().getSubQueryFilters().forEach((k, v) -> builder
                    .append(", ")
                    .append(v.accept(new SubQueryConditionPrintVisitor(k, "subQuery"))));
        }
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Header filters are hyper conditions, so they go through HyperConditionPrintVisitor, which
     * picks a label per condition kind.
     */
    private static String getHeaderConditions(HyperCriteria hyperCriteria) {
        StringBuilder builder = new StringBuilder();
        if (hyperCriteria.getFilterContext().getHeaderFilters() != null) {
            hyperCriteria.getFilterContext().getHeaderFilters().forEach(biCondition -> builder
                    .append(", ")
                    .append(biCondition.accept(new HyperConditionPrintVisitor())));
        }
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }


    /**
     * Table-calculation filters are rendered exactly like header filters.
     */
    private static String getTableCalConditions(HyperCriteria hyperCriteria) {
        StringBuilder builder = new StringBuilder();
        if (hyperCriteria.getFilterContext().getTableCalFilters() != null) {
            hyperCriteria.getFilterContext().getTableCalFilters().forEach(biCondition -> builder
                    .append(", ")
                    .append(biCondition.accept(new HyperConditionPrintVisitor())));
        }
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * A null list prints as an empty string. Each name comes from getDimensionName, so each one is
     * capped at 200 characters on its own, not the joined line.
     */
    private static String getDimension(List<Dimension> dimensions) {
        StringBuilder builder = new StringBuilder();
        if (dimensions != null) {
            dimensions.forEach(biDimension -> builder
                    .append(", ")
                    .append(getDimensionName(biDimension)));
        }
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Summaries are joined with ", " in list order; a null list prints as an empty section.
     */
    private static String getSummary(HyperCriteria hyperCriteria) {
        StringBuilder builder = new StringBuilder();
        if (hyperCriteria.getSummaries() != null) {
            hyperCriteria.getSummaries().forEach(summary -> builder
                    .append(", ")
                    .append(getSummaryName(summary)));
        }
        if (builder.length() > 0) {
            builder.delete(0, 2);
        }
        return builder.toString();
    }

    /**
     * Names a summary recursively: metric and table-calculation summaries wrap the name of their
     * inner summary, and basic summaries fall through to the dimension name. Unlike dimension
     * names, the result is not truncated here.
     */
    private static String getSummaryName(HyperSummary summary) {
        return summary.accept(new HyperSummaryVisitor<String>() {
            @Override
            public String visit(BasicHyperSummary summary) {
                return getDimensionName(summary.getDimension());
            }

            @Override
            public String visit(FormulaHyperSummary summary) {
                // String.replace is literal and replaces every occurrence. For formula "a/b" with
                // a→sum(sales) and b→count(id), the result is "sum(sales)/count(id)". Keys are
                // replaced in the paras map's iteration order, so later keys are also matched
                // inside text that was already substituted.
                String formula = summary.getFormula();
                for (Map.Entry<String, HyperSummary> entry : summary.getParas().entrySet()) {
                    formula = formula.replace(entry.getKey(), getSummaryName(entry.getValue()));
                }
                return formula;
            }

            @Override
            public String visit(MetricHyperSummary summary) {
                // Prints the metric function name around the inner summary, e.g. "sum(sales)".
                return summary.getHyperSummaryType().getFunctionName() +
                        "(" + getSummaryName(summary.getSummary()) + ")";
            }

            // Prints the table-calculation function name around the gist summary.
            @Override
            public String visit(TabCalSingleHyperSummary summary) {
                return summary.getTableCalFunction().getFunctionName() +
                        "(" + getSummaryName(summary.getGistSummary()) + ")";
            }

            // Prints the same form as the single variant; only the function name and gist summary
            // appear in the output.
            @Override
            public String visit(TabCalMultiHyperSummary summary) {
                return summary.getTableCalFunction().getFunctionName() +
                        "(" + getSummaryName(summary.getGistSummary()) + ")";
            }
        });
    }

    /**
     * Each visit recurses through getDimensionName for its wrapped dimension. The 200-character
     * cap at the end therefore applies at every level, so an inner name can already be cut before
     * an outer function wraps it.
     */
    private static String getDimensionName(Dimension dimension) {
        String str = dimension.accept(new ExtendDimensionVisitor<String>() {
            @Override
            public String visit(AllValueDimension dimension) {
                // "allValue" is followed directly by the function name with no separator, then the
                // inner dimension in parentheses.
                return "allValue" + dimension.getFunction().getName() + "(" + getDimensionName(dimension.getDimension()) + ")";
            }

            @Override
            public String visit(TotalDimension dimension) {
                return "total(" + getDimensionName(dimension.getDimension()) + ")";
            }

            @Override
            public String visit(RankDimension dimension) {
                return "rank(" + getDimensionName(dimension.getDimension()) + ")";
            }

            @Override
            public String visit(FieldDimension dimension) {
                return dimension.getName();
            }

            @Override
            public String visit(ConstantDimension dimension) {
                // The alias wins when it is set; otherwise the value goes through String.valueOf,
                // so a null value prints as "null".
                return dimension.getAlias() == null ? String.valueOf(dimension.getValue()) : dimension.getAlias();
            }

            // Prints a fixed placeholder; none of the defined dimension's content is shown.
            @Override
            public String visit(DefineDimension dimension) {
                return "defineDimension";
            }

            @Override
            public String visit(FormulaDimension dimension) {
                // Uses the same literal-replacement scheme as the formula summaries: each
                // parameter key in the formula text is replaced by its dimension's name.
                String formula = dimension.getFormula();
                for (Map.Entry<String, Dimension> entry : dimension.getParas().entrySet()) {
                    formula = formula.replace(entry.getKey(), getDimensionName(entry.getValue()));
                }
                return formula;
            }

            @Override
            public String visit(CaseWhenDimension dimension) {
                // Only the wrapped dimension is printed; the individual branches do not appear.
                return "caseWhen(" + getDimensionName(dimension.getDimension()) + ")";
            }

            @Override
            public String visit(ConditionDimension dimension) {
                // Prints a fixed placeholder, like the defined and window dimensions.
                return "conditionDimension";
            }

            @Override
            public String visit(FunctionFieldDimension dimension) {
                return dimension.getFunction().getName() + "(" + getDimensionName(dimension.getDimension()) + ")";
            }

            // A null function prints as "null(...)" so the aggregation still shows its input. An
            // attached condition follows after " with ", using the label "detail".
            @Override
            public String visit(AggDimension dimension) {
                StringBuilder builder = new StringBuilder();
                builder.append(dimension.getFunction() == null ? "null" : dimension.getFunction().getName())
                        .append("(")
                        .append(getDimensionName(dimension.getDimension()))
                        .append(")");
                if (dimension.getCondition() != null) {
                    builder.append(" with ")
                            .append(dimension.getCondition().accept(new ConditionPrintVisitor("detail")));
                }
                return builder.toString();
            }

            @Override
            public String visit(TabCalDimension dimension) {
                return dimension.getTableCalFunction().getFunctionName()
                        + "(" + getDimensionName(dimension.getDimension()) + ")";
            }

            @Override
            public String visit(WindowDimension dimension) {
                return "windowDimension";
            }
        });
        // Names up to 200 characters are returned whole. A 250-character name keeps its first 200
        // characters plus the marker "...(too long over 200)".
        return str.length() > 200 ? str.substring(0, 200) + "...(too long over 200)": str;
    }


    /**
     * Pads the end banner with '*' until it is as long as the begin banner. The end banner is 55
     * characters and the begin banner is 62 plus the digits of the id. For id 42 the begin banner
     * is 64 characters, so 9 stars are appended. A target shorter than 55 leaves the end banner
     * unchanged.
     */
    private static String getEnd(int totalLength) {
        StringBuilder end = new StringBuilder("*************** Get a HyperCriteria end ***************");
        int length = end.length();
        for (int i = length; i < totalLength; i++) {
            end.append("*");
        }
        return end.toString();
    }

    /**
     * The id is printed with %d, so a negative hash adds a '-' that getEnd's padding also counts.
     */
    private static String getBegin(int hash) {
        return String.format("*************** Get a HyperCriteria(id:%d) begin ***************", hash);
    }

    /**
     * Renders sub-query filters. It recurses through combined and single conditions itself and
     * delegates field conditions to a ConditionPrintVisitor labelled type + "_rely", e.g.
     * "subQuery_rely".
     */
    static class SubQueryConditionPrintVisitor implements ConditionVisitor<String>, SingleConditionVisitor<String> {

        private final String type;
        /**
         * The dimension list comes from the sub-query map key. Its joined names prefix every field
         * condition printed by this visitor.
         */
        private final List<Dimension> dimensionList;

        public SubQueryConditionPrintVisitor(List<Dimension> dimensionList, String type) {
            this.dimensionList = dimensionList;
            this.type = type;
        }

        @Override
        public String visit(CombinedCondition condition) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            Condition[] conditions = condition.getConditions().toArray(new Condition[0]);
            for (int i = 0; i < conditions.length; i++) {
                Condition c = conditions[i];
                builder.append(c.accept(this));
                if (i < conditions.length - 1) {
                    builder.append(condition.isAnd() ? " and " : " or ");
                }
            }
            builder.append(")");
            return builder.toString();
        }

        @Override
        public String visit(SingleCondition condition) {
            // The cast chooses which accept overload receives this object, since the class
            // implements more than one visitor interface.
            return condition.accept((SingleConditionVisitor<String>) this);
        }

        @Override
        public String visit(FieldCondition condition) {
            // The joined names are followed directly by the condition text with no separator. For
            // [region, city] and an In condition, the output starts with "region,
            // citysubQuery_rely:".
            String dimension = getDimension(dimensionList);
            return dimension + condition.accept((FieldConditionVisitor<String>) new ConditionPrintVisitor(type + "_rely"));
        }
    }


    /**
     * Renders hyper conditions. Each base kind unwraps its inner condition into a
     * ConditionPrintVisitor with its own label; combined kinds recurse with this visitor.
     */
    static class HyperConditionPrintVisitor implements HyperConditionVisitor<String> {


        @Override
        public String visit(HyperBaseDimensionCondition condition) {
            return condition.getCondition().accept(new ConditionPrintVisitor("base"));
        }

        @Override
        public String visit(HyperBaseDimensionRelySummaryCondition condition) {
            // Only the last dimension of the condition's list is named in front of the condition,
            // and the condition itself gets the "rely" label.
            String dimensionName = getDimensionName(CollectionUtils.getLastElement(condition.getDimensions()));
            return dimensionName + condition.getCondition().accept(new ConditionPrintVisitor("rely"));
        }

        @Override
        public String visit(HyperBaseDimensionFormulaCondition condition) {
            return condition.getCondition().accept(new ConditionPrintVisitor("formula"));
        }

        @Override
        public String visit(HyperBaseMeasureCondition condition) {
            // The label string is used exactly as written and appears in the output.
            return condition.getCondition().accept(new ConditionPrintVisitor("meausure"));
        }

        /**
         * Uses the same parenthesised and/or joining as the plain combined condition, over
         * dimension-level hyper conditions.
         */
        @Override
        public String visit(HyperDimensionCombinedCondition condition) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            HyperDimensionCondition[] conditions = condition.getHyperConditions().toArray(new HyperDimensionCondition[0]);
            for (int i = 0; i < conditions.length; i++) {
                HyperDimensionCondition c = conditions[i];
                builder.append(c.accept(this));
                if (i < conditions.length - 1) {
                    builder.append(condition.isAnd() ? " and " : " or ");
                }
            }
            builder.append(")");
            return builder.toString();
        }

        /**
         * Measure-level counterpart of the dimension combination above; each child is printed
         * through this same visitor.
         */
        @Override
        public String visit(HyperMeasureCombinedCondition condition) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            HyperMeasureCondition[] conditions = condition.getHyperConditions().toArray(new HyperMeasureCondition[0]);
            for (int i = 0; i < conditions.length; i++) {
                HyperMeasureCondition c = conditions[i];
                builder.append(c.accept(this));
                if (i < conditions.length - 1) {
                    builder.append(condition.isAnd() ? " and " : " or ");
                }
            }
            builder.append(")");
            return builder.toString();
        }

    }

    /**
     * Renders plain conditions as text that starts with the label given at construction, such as
     * "entity", "base" or "detail". Different condition kinds space the label and colon
     * differently, so the output is not uniform.
     */
    static class ConditionPrintVisitor implements ConditionVisitor<String>, SingleConditionVisitor<String>,
            FieldConditionVisitor<String> {

        /**
         * The label is printed first in every leaf condition; nested combined conditions reuse
         * this instance and so share the label.
         */
        private String type;

        public ConditionPrintVisitor(String type) {
            this.type = type;
        }

        /**
         * Joins children with and/or according to isAnd inside parentheses, recursing with this
         * visitor so every leaf carries the same label.
         */
        @Override
        public String visit(CombinedCondition condition) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            Condition[] conditions = condition.getConditions().toArray(new Condition[0]);
            for (int i = 0; i < conditions.length; i++) {
                Condition c = conditions[i];
                builder.append(c.accept(this));
                if (i < conditions.length - 1) {
                    builder.append(condition.isAnd() ? " and " : " or ");
                }
            }
            builder.append(")");
            return builder.toString();
        }

        @Override
        public String visit(SingleCondition condition) {
            return condition.accept((SingleConditionVisitor<String>) this);
        }

        @Override
        public String visit(NullCondition condition) {
            String dimensionName = getDimensionName(condition.getDimension());
            return String.format("%s : %s is null", type, dimensionName);
        }

        @Override
        public String visit(NotNullCondition condition) {
            String dimensionName = getDimensionName(condition.getDimension());
            return String.format("%s : %s is not null", type, dimensionName);
        }

        @Override
        public String visit(StringNullCondition condition) {
            String dimensionName = getDimensionName(condition.getDimension());
            return String.format("%s : %s is string null", type, dimensionName);
        }

        @Override
        public String visit(StringNotNullCondition condition) {
            String dimensionName = getDimensionName(condition.getDimension());
            return String.format("%s : %s is string  not null", type, dimensionName);
        }

        /**
         * At most 11 values are listed. After the value at index 10 the loop appends the size
         * marker and stops. For 15 values the output ends "...,v9,v10,...[size 15])". An empty
         * array gives "in ()".
         */
        @Override
        public String visit(InCondition condition) {
            String dimension = getDimensionName(condition.getDimension());
            StringBuilder builder = new StringBuilder();
            builder.append(type).append(":");
            builder.append(dimension);
            builder.append(" in (");
            for (int i = 0; i < condition.getValues().length; i++) {
                Object o = condition.getValues()[i];
                builder.append(o.toString());
                if (i < condition.getValues().length - 1) {
                    builder.append(",");
                }
                if (i >= 10) {
                    builder.append("...[size " + condition.getValues().length + "]");
                    break;
                }
            }
            builder.append(")");
            return builder.toString();
        }

        /**
         * Uses the same 11-value cap and size marker as the In case, with "not in".
         */
        @Override
        public String visit(NotInCondition condition) {
            String dimension = getDimensionName(condition.getDimension());
            StringBuilder builder = new StringBuilder();
            builder.append(type).append(":");
            builder.append(dimension);
            builder.append(" not in (");
            for (int i = 0; i < condition.getValues().length; i++) {
                Object o = condition.getValues()[i];
                builder.append(o.toString());
                if (i < condition.getValues().length - 1) {
                    builder.append(",");
                }
                if (i >= 10) {
                    builder.append("...[size " + condition.getValues().length + "]");
                    break;
                }
            }
            builder.append(")");
            return builder.toString();
        }

        /**
         * The comparator prints as its getValue() text between the dimension and the compared
         * value, e.g. "base : sales > 100".
         */
        @Override
        public String visit(CompareCondition condition) {
            String target = getDimensionName(condition.getDimension());
            return String.format("%s : %s %s %s", type, target,
                    condition.getComparator().getValue(),
                    condition.getValue()
            );
        }

        /**
         * Both sides are dimensions: the condition's dimension and its earlier dimension, joined
         * by the word "earlier" and the comparator.
         */
        @Override
        public String visit(CompareEarlierCondition condition) {
            String d1 = getDimensionName(condition.getDimension());
            String d2 = getDimensionName(condition.getEarlierDimension());
            return String.format("%s : %s earlier %s %s", type, d1,
                    condition.getComparator().getValue(),
                    d2);
        }

        /**
         * Only the dimension is shown; the comparison direction is not part of this text.
         */
        @Override
        public String visit(CompareAvgCondition condition) {
            String dimension = getDimensionName(condition.getDimension());
            return String.format("%s: %s beyond avg", type, dimension);
        }

        /**
         * Both bounds are printed through %s, so null bounds appear as "null".
         */
        @Override
        public String visit(BetweenCondition condition) {
            String target = getDimensionName(condition.getDimension());
            return String.format("%s: %s between %s and %s", type, target, condition.getMinValue(), condition.getMaxValue());
        }

        @Override
        public String visit(NotBetweenCondition condition) {
            String target = getDimensionName(condition.getDimension());
            return String.format("%s: %s not between %s and %s", type, target, condition.getMinValue(), condition.getMaxValue());
        }

        @Override
        public String visit(TrueCondition condition) {
            String dimensionName = getDimensionName(condition.getDimension());
            return String.format("%s : %s is true", type, dimensionName);
        }

        @Override
        public String visit(FalseCondition condition) {
            String dimensionName = getDimensionName(condition.getDimension());
            return String.format("%s : %s is false", type, dimensionName);
        }


        /**
         * Prints the label, the dimension and N; N is formatted with %d.
         */
        @Override
        public String visit(TopBottomNCondition condition) {
            String target = getDimensionName(condition.getDimension());
            return String.format("\"%s : %s bottom %d", type, target, condition.getN());
        }

        @Override
        public String visit(FieldCondition condition) {
            // The cast picks the field-condition overload of accept, so the condition calls back
            // into the matching visit method of this visitor.
            return condition.accept((FieldConditionVisitor<String>) this);
        }
    }

    /**
     * Only the simple class name of the Y expander is shown; a null expander gives an empty
     * section, and no X expander is printed.
     */
    private static String getExpander(HyperCriteria biCriteria) {
        Expander expander = biCriteria.getProperty().getYExpander();
        if (expander == null) {
            return "";
        }
        return expander.getClass().getSimpleName();
    }


    /**
     * Each page info is shown by its simple class name. With only Y present the text starts with a
     * space, e.g. " y:Foo", and with neither it is empty.
     */
    private static String getPageInfo(HyperCriteria biCriteria) {
        StringBuilder builder = new StringBuilder();
        if (biCriteria.getProperty().getXPageInfo() != null) {
            builder.append("x:").append(biCriteria.getProperty().getXPageInfo().getClass().getSimpleName());
        }
        if (biCriteria.getProperty().getYPageInfo() != null) {
            builder.append(" y:").append(biCriteria.getProperty().getYPageInfo().getClass().getSimpleName());
        }
        return builder.toString();
    }



    /**
     * Prints "[SimpleClassName]tableName" using the runtime class, or "null" for no table. A join
     * entity prints as "[JoinEntity]root(t1,t2)", listing every member table whose name differs
     * from the root's.
     */
    private static String getEntity(Table entity) {
        if (entity == null) {
            return "null";
        }
        if (entity instanceof JoinEntity) {
            StringBuilder builder = new StringBuilder();
            String rootName = ((JoinEntity) entity).getRootEntity().getTableName();
            builder.append("[" + entity.getClass().getSimpleName() + "]").append(rootName).append("(");
            boolean appended = false;
            for (Entity e : ((JoinEntity) entity).getEntities()) {
                // CompareUtils.isEqual compares names, so any member named like the root is
                // skipped, not only the root entity itself.
                if (!CompareUtils.isEqual(rootName, e.getTableName())) {
                    builder.append(e.getTableName()).append(",");
                    appended = true;
                }
            }
            // The flag tracks whether any name was written. Only then is the trailing comma
            // removed, so a join with no other tables prints "root()".
            if (appended) {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append(")");
            return builder.toString();
        }
        return "[" + entity.getClass().getSimpleName() + "]" + entity.getTableName();
    }
}
