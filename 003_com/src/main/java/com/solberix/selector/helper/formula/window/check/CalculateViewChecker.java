/*
 * Walks the dimension tree of a summary or grouping and verifies that every non-detail window's
 * partition and order dimensions can be found among the grouping dimensions in scope. Define
 * dimensions narrow or widen that scope through their own groups and define type, which are
 * swapped in while their inner dimension is visited and restored afterwards. Missing names are
 * gathered per window and reported together in one exception, and a flag records whether any
 * window was met. Callers reuse one instance, calling reset between trees.
 */
package com.solberix.selector.helper.formula.window.check;

import com.solberix.exception.WindowFieldAbsentException;
import com.solberix.selector.api.dimension.DefaultValueDimensionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.utils.CollectionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

// 检查窗口维度引用的分组字段是否存在
public class CalculateViewChecker extends DefaultValueDimensionVisitor<Void> {

    /**
     * Grouping dimensions of the query itself, compared by set membership rather than by name.
     */
    private final Set<Dimension> analysisGroups;
    /**
     * Groups of the enclosing define dimension, if any; compared by field name.
     */
    private Set<Dimension> defGroups = new HashSet<>();
    private DefineType defineType;
    /**
     * Set once any window dimension is visited and never cleared, not even by reset.
     */
    private boolean window = false;

    public CalculateViewChecker(Set<Dimension> analysisGroups) {
        super(null);
        this.analysisGroups = analysisGroups;
    }

    public CalculateViewChecker setDefGroups(List<Dimension> defGroups) {
        // A fresh set is built on each call, so a set saved earlier by a caller is left untouched
        // and can be restored.
        this.defGroups = new HashSet<>(defGroups);
        return this;
    }

    public void validWindow(List<Dimension> needVerifyDimensions) {
        List<String> absentDimensions = new ArrayList<>();
        // Def groups are compared by field name, so two dimension objects with the same name count
        // as the same column.
        Set<String> defGroupsNames = defGroups.stream().map(this::fieldName).collect(Collectors.toSet());
        // Example: with analysis groups {city, region} and def groups {region}, a window
        // partitioned by city passes with no define type, under DEF_ADD and under DEF_SUB, but
        // fails under DEF; one partitioned by region fails under DEF_SUB. Any other define type
        // adds nothing.
        for (Dimension partitionDimension : needVerifyDimensions) {
            // 不在def聚合维度中,说明找不到列
            if (defineType == DefineType.DEF && !(defGroupsNames.contains(fieldName(partitionDimension)))) {
                absentDimensions.add(fieldName(partitionDimension));
            }
            // defAdd要验证还要验证分析维度
            if (defineType == DefineType.DEF_ADD && !(defGroupsNames.contains(fieldName(partitionDimension))) && !(analysisGroups.contains(partitionDimension))) {
                absentDimensions.add(fieldName(partitionDimension));
            }
            // defSub要求在分析维度中且不在def聚合维度中
            if (defineType == DefineType.DEF_SUB && (!(analysisGroups.contains(partitionDimension)) || defGroupsNames.contains(fieldName(partitionDimension)))) {
                absentDimensions.add(fieldName(partitionDimension));
            }
            // 没有def时只验证分析维度
            if (defineType == null && !(analysisGroups.contains(partitionDimension))) {
                absentDimensions.add(fieldName(partitionDimension));

            }

        }
        // All absent names from this window are reported at once; nothing is thrown when every
        // dimension is found.
        if (CollectionUtils.isNotEmpty(absentDimensions)) {
            throw new WindowFieldAbsentException(absentDimensions);
        }

    }

    public CalculateViewChecker setDefineType(DefineType defineType) {
        this.defineType = defineType;
        return this;
    }

    @Override
    public Void visit(DefineDimension dimension) {
        // Earlier filters only produce an info log; they do not change the check.
        if (CollectionUtils.isNotEmpty(dimension.getEarlierFilters())) {
            FineLoggerFactory.getLogger().info("[DashboardSetsInfo] def-earlier");
        }
        // The def groups and type are set before the inner dimension is visited, so windows inside
        // it are checked against them, and the earlier ones are restored afterwards.
        Set<Dimension> previousGroups = defGroups;
        DefineType previousType = defineType;
        try {
            // The setters return this, so the chained call both updates the scope and supplies
            // this visitor to the inner dimension.
            return dimension.getAgg().getDimension().accept(setDefGroups(dimension.getGroups())
                    .setDefineType(dimension.getDefineType()));
        } finally {
            defGroups = previousGroups;
            defineType = previousType;
        }
    }

    @Override
    public Void visit(FormulaDimension dimension) {
        // Each formula parameter is visited for its checks and flag; the results are discarded.
        dimension.getParas().values().forEach(d -> {
            Void v = d.accept(this);
        });
        return null;
    }

    @Override
    public Void visit(AggDimension dimension) {
        return dimension.getDimension().accept(this);
    }

    @Override
    public Void visit(WindowDimension dimension) {
        // The flag is raised before the detail test, so detail windows still count as windows.
        window = true;
        // 窗口的detail不需要检查
        if (dimension.isDetail()) {
            return null;
        }
        List<Dimension> needVerifyDimensions = new ArrayList<>(dimension.getPartitionBy());
        needVerifyDimensions.addAll(dimension.getOrderBy().stream().map(Order::getDimension).collect(Collectors.toList()));
        // Aggregate dimensions in the partition or order are skipped, so only plain grouping
        // columns must be present.
        validWindow(needVerifyDimensions.stream()
                .filter(d -> !(d instanceof AggDimension))
                .collect(Collectors.toList()));
        return null;
    }

    public boolean isWindow() {
        return window;
    }

    private String fieldName(Dimension dimension) {
        // Names default to the dimension's alias for any kind not handled below.
        return dimension.accept(new DefaultValueDimensionVisitor<String>(dimension.getAlias()) {
            @Override
            public String visit(FieldDimension dimension) {
                return dimension.getName();
            }

            @Override
            public String visit(FormulaDimension dimension) {
                String formula = dimension.getFormula();
                for (Map.Entry<String, Dimension> para : dimension.getParas().entrySet()) {
                    // Each parameter key is replaced everywhere in the text by its resolved name,
                    // recursively; for formula "a/b" with a bound to field sales and b to field
                    // cost the name is "sales/cost".
                    formula = formula.replace(para.getKey(), fieldName(para.getValue()));
                }
                return formula;
            }
        });
    }

    public void reset() {
        // Clears the define scope but not the window flag, so isWindow reports whether any tree
        // checked since construction had a window.
        setDefGroups(Collections.emptyList());
        setDefineType(null);
    }
}
