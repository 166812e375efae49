/*
 * Keeps column dimensions in a plain list and identifies each column by its own alias, with no
 * renaming, so lookups and the new-schema projection use the aliases as given.
 */
package com.solberix.selector.etl.flow.schema;

import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class SimpleETLSchema implements Schema {

    private List<Dimension> dimensions;

    private SimpleETLSchema(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public static Schema create(List<Dimension> dimensions) {
        return new SimpleETLSchema(dimensions);
    }

    @Override
    public List<Dimension> getAllColumns() {
        return CollectionUtils.copy(dimensions);
    }

    @Override
    public Schema addColumn(Dimension... dimensions) {
        // Appends in place and returns this same instance; the list given to create must allow
        // addAll.
        this.dimensions.addAll(Arrays.asList(dimensions));
        return this;
    }

    @Override
    public Dimension getColumnByName(String colName) {
        // Linear scan in list order: with duplicate aliases the first match wins, and a missing
        // name returns null.
        Optional<Dimension> dimensionOptional = dimensions.stream().filter(dimension -> {
            return CompareUtils.isEqual(getColName(dimension), colName);
        }).findFirst();
        return dimensionOptional.orElse(null);
    }

    @Override
    public Dimension getColumnByIndex(int index) {
        return dimensions.get(index);
    }

    @Override
    public List<Dimension> getAllColumnForNewSchema() {
        return this.dimensions.stream().map(dimension -> {
            // Each column becomes a field that reads its own alias and keeps that alias, so alias
            // total gives a field total aliased total.
            return BaseDimensions.field(dimension.getAlias(), dimension.getType(), dimension.getAlias());
        }).collect(Collectors.toList());
    }

    @Override
    public Schema clone() {
        // Copies only the list, so later addColumn calls on either schema do not affect the other,
        // though the Dimension objects are shared.
        List<Dimension> dimensions = new ArrayList<>(this.dimensions);
        return new SimpleETLSchema(dimensions);
    }

    private String getColName(Dimension dimension) {
        return dimension.getAlias();
    }

    @Override
    public String toString() {
        return dimensions.toString();
    }
}
