/*
 * Resolves database type names and aliases to type descriptors through a lookup map given at
 * construction, and renders a column's dialect type name by filling placeholders with the column's
 * scale and precision. Subclasses build the map with generateImmutableTypeMap and may override
 * doGetDialectTypeName to supply a template that getDialectTypeName then completes.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.hibernate.internal.util.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractTypeReader {

    private final Map<String, DBDataType> nameAndAliasToType;

    public AbstractTypeReader(Map<String, DBDataType> nameAndAliasToType){
        this.nameAndAliasToType = nameAndAliasToType;
    }

    /**
     * Each type goes in under its name and then under every alias, so a later type sharing a key
     * with an earlier one replaces it; the Guava ImmutableMap copy rejects null keys or values.
     */
    protected static Map<String, DBDataType> generateImmutableTypeMap(List<DBDataType> dbDataTypes){
        Map<String, DBDataType> map = new HashMap<>();
        for (DBDataType dbDataType : dbDataTypes) {
            map.put(dbDataType.getName(), dbDataType);
            List<String> aliases = dbDataType.getAliases();
            if (CollectionUtils.isNotEmpty(aliases)){
                for (String alias : aliases) {
                    map.put(alias, dbDataType);
                }
            }
        }
        return ImmutableMap.<String, DBDataType>builder().putAll(map).build();
    }

    /**
     * Exact, case-sensitive lookup that returns null for an unknown name.
     */
    public DBDataType fromNameOrAlias(String nameOrAlias){
        return nameAndAliasToType.get(nameOrAlias);
    }

    public String getDialectTypeName(ColumnMetaInfo column){
        String typeName = doGetDialectTypeName(column);
        // Only the first "$s" and "$p" are replaced, so "numeric($p,$s)" with precision 10 and
        // scale 2 becomes "numeric(10,2)".
        typeName = StringHelper.replaceOnce(typeName, "$s", Integer.toString(column.getScale()));
        typeName = StringHelper.replaceOnce(typeName, "$p", Integer.toString(column.getPrecision()));
        return typeName;
    }

    protected  String doGetDialectTypeName(ColumnMetaInfo column){
        return column.getColumnTypeName();
    }

}
