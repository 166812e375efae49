/*
 * Indexes a fixed array of accessory columns by type and by column name, so callers can ask which
 * types are present and fetch the accessories of one type or a single name.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AccessoryColumnStruct {
    private static final Logger LOGGER = LoggerFactory.getLogger(AccessoryColumnStruct.class);

    public final AccessoryColumn[] accessoryColumns;
    protected final Map<AccessoryColumn.Type, Set<AccessoryColumn>> byType;

    /**
     * Groups each entry into a HashSet for its type; entries equal under AccessoryColumn.equals
     * collapse to one in the set but still appear twice in the array.
     */
    protected AccessoryColumnStruct(AccessoryColumn[] accessoryColumns) {
        this.accessoryColumns = Preconditions.checkNotNull(accessoryColumns);
        Map<AccessoryColumn.Type, Set<AccessoryColumn>> byType = new HashMap<>();

        for (AccessoryColumn accessoryColumn : accessoryColumns) {
            Set<AccessoryColumn> tmp = byType.get(accessoryColumn.getType());
            if (tmp == null) {
                tmp = new HashSet<>();
                byType.put(accessoryColumn.getType(), tmp);
            }

            tmp.add(accessoryColumn);
        }

        this.byType = ImmutableMap.copyOf(byType);
    }

    /**
     * 查看 Accessory Column 类型列表
     *
     * @return .
     */
    public Set<AccessoryColumn.Type> getAvailableAC() {
        return Collections.unmodifiableSet(this.byType.keySet());
    }

    /**
     * Linear scan that returns the first entry whose column name equals cname; a null cname
     * matches a column whose name is null.
     */
    public Optional<AccessoryColumn> getAccessoryColumn(String cname) {
        for (AccessoryColumn column : this.accessoryColumns) {
            if (Objects.equals(column.column.name, cname)) {
                return Optional.of(column);
            }
        }

        return Optional.empty();
    }

    /**
     * Pass only types listed by getAvailableAC; for any other type, get returns null and
     * unmodifiableSet throws NullPointerException.
     */
    public Set<AccessoryColumn> getByType(AccessoryColumn.Type type) {
        return Collections.unmodifiableSet(this.byType.get(type));
    }

    @Override
    public String toString() {
        return Arrays.toString(this.accessoryColumns);
    }
}
