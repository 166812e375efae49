/*
 * Rewrites a query whose measures must be computed in two stages: first group the base table by
 * the outer grouping columns and compute basic aggregates, then re-aggregate those pre-grouped
 * rows in the outer query. The three parse steps in create() fill translateMap, innerDimensions
 * and innerSummaries. The overridden hooks read those maps to list the inner columns, build the
 * inner grouped node, and swap each outer dimension for its rewritten form. Aggregates such as
 * AVG, VARIANCE and STANDARD_DEVIATION are split into SUM, COUNT and SUM_SQUARE parts, so they can
 * be recombined after the second grouping.
 */
package com.solberix.selector.translator.node.def.earlier;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.expression.impl.function.custom.CUSTOM_AVG;
import com.solberix.expression.impl.function.custom.CUSTOM_STANDARDDEVAITION;
import com.solberix.expression.impl.function.custom.CUSTOM_VARIANCE;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectNodeDimensionRefresher;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 根据指标先分组，再用最外层维度分组做关联。
 *
 */
public class PreGroupEarlierTableCreator extends DefaultEarlierTableCreator {
    /**
     * 最外层的根据指标来分组后的维度
     */
    private List<Dimension> primaryDimensions;
    /**
     * Outer aggregates reported by the parser, each to be rewritten as a re-aggregation over inner
     * columns.
     */
    private List<AggDimension> primarySummaries;

    /**
     * Keyed by the alias-cleared copy, so the same dimension under different aliases maps to one
     * replacement; putIfAbsent keeps the first replacement.
     */
    private final Map<Dimension, Dimension> translateMap = new HashMap<>();
    /**
     * Inner group-by columns, each with its generated alias; keys are alias-cleared so a repeated
     * grouping becomes one column.
     */
    private final Map<Dimension, String> innerDimensions = new HashMap<>();
    /**
     * Inner basic aggregates and their generated aliases, filled lazily by putBasicAgg; SUM(x)
     * needed by both a SUM and an AVG gets a single column.
     */
    private final Map<AggDimension, String> innerSummaries = new HashMap<>();

    public PreGroupEarlierTableCreator(SelectorNode selectorNode, Table basetable) {
        super(selectorNode, basetable);
    }

    @Override
    public Table create() {
        // The parse steps run before delegating so the maps read by getAllBasicFields,
        // initDetailDimension, buildDetailTable and refreshSelectNode are already complete.
        parseNoEarlierDimensions();
        parsePrimaryDimensions();
        parsePrimarySummaries();
        return super.create();
    }

    @Override
    protected List<Field> getAllBasicFields() {
        // Exposes every inner column, grouping or aggregate, as a plain field named by its
        // generated alias and typed like its source dimension; order follows HashMap iteration,
        // not insertion.
        return Stream.concat(innerDimensions.entrySet().stream()
                        .map(e -> new SimpleField(e.getValue(), e.getKey().getType())),
                innerSummaries.entrySet().stream()
                        .map(e -> new SimpleField(e.getValue(), e.getKey().getType())))
                .collect(Collectors.toList());
    }


    @Override
    protected void initDetailDimension() {
        detailDimensions.putAll(innerDimensions);
    }

    @Override
    protected SelectorNode refreshSelectNode() {
        SelectorNode selectorNode = super.refreshSelectNode();
        // Dimensions with no translateMap entry pass through unchanged, because getOrDefault falls
        // back to the original d.
        return new SelectNodeDimensionRefresher(selectorNode,
                d -> translateMap.getOrDefault(DimensionUtils.copyAndSetAliasNull(d), d)).refresh();
    }

    @Override
    protected void buildDetailTable() {
        // The inner node groups by innerDimensions and computes innerSummaries, with every column
        // aliased to the name the outer query references through translateMap.
        SelectorNode node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(generatorAlias());
        node.setDimensions(innerDimensions.entrySet().stream()
                .map(e -> {
                    Dimension dimension = DimensionUtils.copyAndSetAliasNull(e.getKey());
                    dimension.setAlias(e.getValue());
                    node.setGroupColumnAlias(dimension, e.getValue());
                    return dimension;
                }).collect(Collectors.toList()));
        node.setSummaries(innerSummaries.entrySet().stream()
                .map(e -> {
                    AggDimension dimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(e.getKey());
                    dimension.setAlias(e.getValue());
                    node.setSummaryColumnAlias(dimension, e.getValue());
                    return dimension;
                }).collect(Collectors.toList()));
        // The recursion result on the base table becomes detailTable, the pre-grouped source that
        // the outer re-aggregation reads.
        detailTable = recursion(node, baseTable);
    }

    private void parseNoEarlierDimensions() {
        EarlierDimensionDispatcherParser parser = new EarlierDimensionDispatcherParser(selectorNode)
                .appointPrimaryGroups(appointedPrimaryGroups)
                .parse();
        primaryDimensions = parser.getPrimaryDimensions();
        primarySummaries = parser.getPrimarySummaries();
    }

    /**
     * 将最外层分组复制一份，并映射为按别名引用的字段维度
     */
    private void parsePrimaryDimensions() {
        primaryDimensions.forEach(d -> {
            Dimension noAlias = DimensionUtils.copyAndSetAliasNull(d);
            if (!innerDimensions.containsKey(noAlias)) {
                String alias = generatorAlias();
                innerDimensions.put(noAlias, alias);
                // The outer grouping column is replaced by a field that refers to the inner column
                // by its generated alias.
                translateMap.putIfAbsent(noAlias, BaseDimensions.field(alias, d.getType(), alias));
            }
        });
    }

    private void parsePrimarySummaries() {
        primarySummaries.forEach(s -> {
            Dimension noAlias = DimensionUtils.copyAndSetAliasNull(s);
            translateMap.putIfAbsent(noAlias, parsePrimarySummary(s));
        });
    }

    private AggDimension parsePrimarySummary(AggDimension dimension) {
        // The visitor is reused recursively: AVG, VARIANCE and STANDARD_DEVIATION are first
        // expanded into formula aggregates, and the expansion is visited again so each
        // SUM/COUNT/SUM_SQUARE part becomes a re-aggregation.
        return (AggDimension) dimension.accept(new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            public Dimension visit(AggDimension dimension) {
                switch (dimension.getFunction()) {
                    case MIN:
                        // MIN of per-group minima equals the overall minimum, so the outer query
                        // takes MIN over the inner MIN column; MAX works the same way.
                        return BaseDimensions.min(putBasicAgg(dimension));
                    case MAX:
                        return BaseDimensions.max(putBasicAgg(dimension));
                    case SUM:
                    case COUNT:
                    case SUM_SQUARE:
                        // Counts and sums are additive across groups, so each is re-aggregated
                        // with SUM: group counts 2 and 3 give an outer total of 5.
                        return BaseDimensions.sum(putBasicAgg(dimension));
                    case AVG:
                        // Worked example: group A has sum 10 and count 2, and group B has sum 5
                        // and count 3. The outer query then computes CUSTOM_AVG(15, 5), which is
                        // 3, not the average of the two group averages.
                        return handleAvg(dimension).accept(this);
                    case STANDARD_DEVIATION:
                        return handleStandardDeviation(dimension).accept(this);
                    case VARIANCE:
                        return handleVariance(dimension).accept(this);
                    case FORMULA_AGG:
                        // Only the inner formula is translated; the result is wrapped back into a
                        // formula aggregate.
                        return BaseDimensions.formulaAgg(dimension.getDimension().accept(this));
                    default:
                        return defaultHandle(dimension);
                }
            }

            @Override
            public Dimension visit(FormulaDimension dimension) {
                if (dimension.isAggregate()) {
                    // Each parameter of an aggregate formula is rewritten through this visitor;
                    // the formula text, flags, type and alias are kept.
                    Map<String, Dimension> paras = dimension.getParas().entrySet().stream()
                            .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().accept(this)));
                    return BaseDimensions.formula(dimension.getFormula(),
                            paras,
                            dimension.isAggregate(),
                            dimension.isBasicField(),
                            dimension.getType(),
                            dimension.getAlias()
                    );
                } else {
                    return defaultHandle(dimension);
                }
            }

            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                // Any other function, and any non-aggregate formula, reaches here and aborts the
                // whole rewrite.
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Avg becomes CUSTOM_AVG over the sum and count of the same operand, named by the placeholders
     * $0$ and $1$ in the formula text.
     */
    private AggDimension handleAvg(AggDimension dimension) {
        Map<String, Dimension> paras = new HashMap<>();
        paras.put("$0$", BaseDimensions.sum(dimension.getDimension()));
        paras.put("$1$", BaseDimensions.count(dimension.getDimension()));
        String formula = new CUSTOM_AVG().getName() + "($0$,$1$)";
        return BaseDimensions.formulaAgg(
                BaseDimensions.formula(formula, paras, true,
                        dimension.getType(), dimension.getAlias()));
    }

    /**
     * Variance is rebuilt from sum, count and sum of squares, the three parts that stay additive
     * across groups.
     */
    private AggDimension handleVariance(AggDimension dimension) {
        Map<String, Dimension> paras = new HashMap<>();
        paras.put("$0$", BaseDimensions.sum(dimension.getDimension()));
        paras.put("$1$", BaseDimensions.count(dimension.getDimension()));
        paras.put("$2$", BaseDimensions.sumSquare(dimension.getDimension()));
        String formula = new CUSTOM_VARIANCE().getName() + "($0$,$1$,$2$)";
        return BaseDimensions.formulaAgg(
                BaseDimensions.formula(formula, paras, true,
                        dimension.getType(), dimension.getAlias()));
    }

    private AggDimension handleStandardDeviation(AggDimension dimension) {
        Map<String, Dimension> paras = new HashMap<>();
        paras.put("$0$", BaseDimensions.sum(dimension.getDimension()));
        paras.put("$1$", BaseDimensions.count(dimension.getDimension()));
        paras.put("$2$", BaseDimensions.sumSquare(dimension.getDimension()));
        String formula = new CUSTOM_STANDARDDEVAITION().getName() + "($0$,$1$,$2$)";
        return BaseDimensions.formulaAgg(
                BaseDimensions.formula(formula, paras, true,
                        dimension.getType(), dimension.getAlias()));
    }

    /**
     * Returns a field pointing at the inner column for this aggregate, creating and aliasing that
     * column on first use.
     */
    private FieldDimension putBasicAgg(AggDimension dimension) {
        AggDimension noAlias = (AggDimension) DimensionUtils.copyAndSetAliasNull(dimension);
        String alias = innerSummaries.computeIfAbsent(noAlias, d -> generatorAlias());
        return BaseDimensions.field(alias, dimension.getType());
    }
}
