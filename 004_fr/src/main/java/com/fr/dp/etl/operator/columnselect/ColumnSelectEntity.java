/*
 * Holds a column-selection step's settings: column names to drop, plus per-column type and rename
 * changes parsed from configuration entries, each keyed by the column's original name.
 */
package com.fr.dp.etl.operator.columnselect;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.operator.ProcessEntity;
import com.fr.dp.util.Configuration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ColumnSelectEntity implements ProcessEntity {

    private final List<String> deleteColumns;
    private final Map<String, TypeChangeEntity> typeChange = new HashMap<>();
    private final Map<String, String> nameChange = new HashMap<>();

    public ColumnSelectEntity(List<String> deleteColumns, List<Configuration> changeColumns) {
        // A null list becomes an empty one, so callers can use contains without a null check.
        this.deleteColumns = Optional.ofNullable(deleteColumns).orElse(Collections.emptyList());
        if (changeColumns != null) {
            //先进行类型变换，再进行重命名
            for (Configuration conf : changeColumns) {
                // Each entry may set a type, a rename, both or neither; empty strings are ignored,
                // and a later entry with the same name overwrites an earlier one.
                String name = conf.getString("name");
                String type = conf.getString("type");
                if (StringUtils.isNotEmpty(type)) {
                    typeChange.put(name, new TypeChangeEntity(conf.getString("type"), conf.getString("format")));
                }

                String rename = conf.getString("rename");
                if (StringUtils.isNotEmpty(rename)) {
                    nameChange.put(name, rename);
                }
            }
        }
    }

    public List<String> getDeleteColumns() {
        return deleteColumns;
    }

    public Map<String, TypeChangeEntity> getTypeChange() {
        return typeChange;
    }

    public Map<String, String> getNameChange() {
        return nameChange;
    }
}
