/*
 * Holds one SAP ERP row as fields kept both in insertion order, for printing, and in a map keyed
 * by name, for lookup.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.connection.bean.SapErpField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SapErpRow {
    private List<SapErpField> fields = new ArrayList<>();
    private Map<String, SapErpField> fieldMap = new HashMap();

    @Override
    public String toString() {
        return "SAPRow [field=" + fields + "]";
    }

    public void addField(SapErpField field) {
        fields.add(field);
        // When a second field has the same name, it replaces the first in the map while the list
        // keeps both, so getField returns the later one.
        fieldMap.put(field.getName(), field);
    }

    public SapErpField getField(String name) {
        return fieldMap.get(name);
    }
}
