/*
 * Wraps a list of column dimensions and gives each one a fresh name from a supplied name
 * generator. It keeps a map from each dimension's original alias to a pair holding the original
 * and a rebuilt copy that carries the new alias. Lookups by name or index go through this map, so
 * callers ask with the original alias and get back the renamed copy, and getAllColumnForNewSchema
 * turns each renamed copy into a plain field aliased back to the original name. addColumn and
 * clone keep the list and map in step, and clone reuses the existing pairs so the generator is not
 * called again.
 */
package com.solberix.selector.etl.flow.schema;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@Deprecated
public class ETLSchema implements Schema {

    /**
     * Columns in insertion order; index lookups follow this order, and addColumn changes the list
     * in place.
     */
    private List<Dimension> dimensions;
    /**
     * Keyed by original alias; the pair holds the original dimension first and its renamed copy
     * second.
     */
    private Map<String, Pair<Dimension, Dimension>> alisaMapDimension = new HashMap<>();
    /**
     * Called once for each dimension mapped, including those passed to addColumn; each value it
     * returns becomes the alias of one copy.
     */
    private Supplier<String> howToGetColumnName;

    private ETLSchema(List<Dimension> dimensions, Supplier<String> howToGetColumnName) {
        this.dimensions = dimensions;
        this.howToGetColumnName = howToGetColumnName;
        buildAlisaMapDimension(dimensions);
    }

    /**
     * Takes an already built map and does not call buildAlisaMapDimension, so no new names are
     * drawn from the generator; clone depends on this so its columns keep the same generated
     * names.
     */
    private ETLSchema(List<Dimension> dimensions, Map<String, Pair<Dimension, Dimension>> alisaMapDimension, Supplier<String> howToGetColumnName) {
        this.dimensions = dimensions;
        this.alisaMapDimension = alisaMapDimension;
        this.howToGetColumnName = howToGetColumnName;
    }

    public static Schema create(List<Dimension> dimensions, Supplier<String> howToGetColumnName) {
        return new ETLSchema(dimensions, howToGetColumnName);
    }

    @Override
    public List<Dimension> getAllColumns() {
        // Returns the renamed copies in list order; every dimension's alias must have a map entry,
        // since a missing entry gives null and calling getSecond on it throws a
        // NullPointerException.
        return dimensions.stream().map(dimension -> {
            return alisaMapDimension.get(dimension.getAlias()).getSecond();
        }).collect(Collectors.toList());
    }

    @Override
    public Schema addColumn(Dimension... dimensions) {
        // The list passed to create must allow addAll; only the added dimensions are then mapped,
        // so existing columns keep their generated names.
        this.dimensions.addAll(Arrays.asList(dimensions));
        buildAlisaMapDimension(Arrays.asList(dimensions));
        return this;
    }

    @Override
    public Dimension getColumnByName(String colName) {
        // colName is matched against original aliases, not generated ones; an unknown name returns
        // null.
        Pair<Dimension, Dimension> pair = alisaMapDimension.get(colName);
        if (pair != null) {
            return pair.getSecond();
        }
        return null;
    }

    @Override
    public Dimension getColumnByIndex(int index) {
        // The index selects an original dimension, and that dimension's alias is then used to
        // fetch its renamed copy.
        Dimension dimension = dimensions.get(index);
        return getColumnByName(dimension.getAlias());
    }

    @Override
    public List<Dimension> getAllColumnForNewSchema() {
        return dimensions.stream().map(dimension -> {
            // For an original column aliased amount whose copy was named c1, this yields a field
            // that reads c1 and is aliased amount, using the original's type.
            return BaseDimensions.field(alisaMapDimension.get(dimension.getAlias()).getSecond().getAlias(),
                    dimension.getType()
                    , dimension.getAlias());
        }).collect(Collectors.toList());
    }

    @Override
    public Schema clone() {
        // List and map are new containers but share the Dimension and Pair objects, so adding
        // columns to the clone leaves this schema's list and map unchanged.
        List<Dimension> dimensions = new ArrayList<>(this.dimensions);
        HashMap<String, Pair<Dimension, Dimension>> alisaMapDimension = new HashMap<>();
        alisaMapDimension.putAll(this.alisaMapDimension);
        return new ETLSchema(dimensions, alisaMapDimension, howToGetColumnName);
    }

    private void buildAlisaMapDimension(List<Dimension> dimensions) {
        dimensions.forEach(dimension -> {
            // The supplier is called before the visitor, once per dimension, so each dimension
            // gets its own name.
            String alisa = howToGetColumnName.get();
            // Each visit rebuilds the same kind of dimension from the original's parts and changes
            // only the alias to the generated name.
            Dimension newDimension = dimension.accept(new ExtendDimensionVisitor<Dimension>() {
                @Override
                public Dimension visit(FieldDimension dimension) {
                    return BaseDimensions.field(dimension.getName(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(ConstantDimension dimension) {
                    return BaseDimensions.constant(dimension.getValue(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(DefineDimension dimension) {
                    return BaseDimensions.fixed(dimension.getGroups(), dimension.getAgg(), alisa);
                }

                @Override
                public Dimension visit(FormulaDimension dimension) {
                    return BaseDimensions.formula(dimension.getFormula(), dimension.getParas(), dimension.isAggregate(), dimension.isBasicField(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(CaseWhenDimension dimension) {
                    return BaseDimensions.caseWhen(dimension.getDimension(), dimension.getCustomGroupColumn(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(ConditionDimension dimension) {
                    return BaseDimensions.condition(dimension.getOptions(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(FunctionFieldDimension dimension) {
                    return BaseDimensions.functionField(dimension.getDimension(), dimension.getFunction(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(AggDimension dimension) {
                    return new AggDimension(dimension.getDimension(), dimension.getCondition(), dimension.getFunction(), alisa);
                }

                @Override
                public Dimension visit(TabCalDimension dimension) {
                    return new TabCalDimension(dimension.getGroups(), dimension.getDimension(), dimension.getTableCalFunction(), dimension.isSecond(), alisa);
                }

                @Override
                public Dimension visit(WindowDimension dimension) {
                    return BaseDimensions.window(dimension.getFunction(), dimension.getPartitionBy(), dimension.getOrderBy(), dimension.getFrame(), dimension.isDetail(), dimension.getType(), alisa);
                }

                @Override
                public Dimension visit(AllValueDimension dimension) {
                    return BaseDimensions.allValue(dimension.getPartitionBy(), dimension.getDimension(), alisa, dimension.getFunction());
                }

                @Override
                public Dimension visit(TotalDimension dimension) {
                    return BaseDimensions.total(dimension.getPartitionBy(), dimension.getOrderBy(), dimension.getDimension(), dimension.getFrame(), alisa);
                }

                @Override
                public Dimension visit(RankDimension dimension) {
                    return BaseDimensions.rank(dimension.getPartitionBy(), dimension.getOrderBy(), alisa);
                }
            });
            // Keyed by the original alias, so when two dimensions share an alias the later pair
            // replaces the earlier one, while both stay in the list.
            alisaMapDimension.put(dimension.getAlias(), new Pair<>(dimension, newDimension));
        });
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Writes one line per map entry, original alias then generated alias; HashMap iteration
        // follows no set order.
        alisaMapDimension.forEach((columnName, columnPair) -> {
            builder.append("original -> alisa: ").append(columnName)
                    .append(" -> ").append(columnPair.getSecond().getAlias())
                    .append("\n");
        });
        return builder.toString();
    }
}
