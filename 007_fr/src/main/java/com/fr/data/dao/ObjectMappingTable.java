/*
 * Pairs one mapper with the names of the tables its foreign-key fields point at, resolved once
 * when created. It can also drop its own table. Before dropping, it checks through JDBC metadata
 * whether the table exists.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.stable.ListMap;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of one object-table mapper, with the tables its foreign keys point at.
 */
public class ObjectMappingTable {

    private final ObjectTableMapper mapper;

    private final List<String> referencedTables;

    private ObjectMappingTable(ObjectTableMapper mapper, List<String> referencedTables) {
        this.mapper = mapper;
        this.referencedTables = referencedTables;
    }

    /**
     * @param mapping the mappers by class name (and by {@link ClassArrayKey} for link tables), to
     *                resolve the tables foreign keys point at
     */
    public static ObjectMappingTable createObjectMappingTable(ObjectTableMapper mapper, ListMap mapping) {
        // Only fields whose related class is found in the mapping by class name and has a table
        // add a name. Two fields pointing at the same class add it twice.
        List<String> referenced = new ArrayList<String>();
        FieldColumnMapper[] mappers = mapper.getFieldColumnMappers();
        if (mappers != null) {
            for (FieldColumnMapper fieldMapper : mappers) {
                Class related = fieldMapper == null ? null : fieldMapper.getRelatedClass();
                if (related != null) {
                    ObjectTableMapper relatedMapper = (ObjectTableMapper) mapping.get(related.getName());
                    if (relatedMapper != null && relatedMapper.getTable() != null) {
                        referenced.add(relatedMapper.getTable().getName());
                    }
                }
            }
        }
        return new ObjectMappingTable(mapper, referenced);
    }

    public ObjectTableMapper getMapper() {
        return mapper;
    }

    public String getTableName() {
        // Requires the mapper to have a table.
        return mapper.getTable().getName();
    }

    /**
     * @return the names of the tables this table's foreign keys point at
     */
    public List<String> getReferencedTables() {
        // Returns the stored list itself, not a copy.
        return referencedTables;
    }

    /**
     * Drops the table when it exists.
     */
    public void dropTable(Connection connection) throws SQLException {
        // The existence check lets this be called for tables never created without raising an
        // error.
        if (!exists(connection)) {
            return;
        }
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate("DROP TABLE " + qualifiedName());
        } finally {
            // The statement is closed in finally even when the DROP fails.
            DBUtils.closeStatement(statement);
        }
    }

    private String qualifiedName() {
        String schema = mapper.getTable().getSchema();
        // Gives "SCHEMA.TABLE", or just the table name when the schema is null or empty.
        return schema == null || schema.isEmpty() ? getTableName() : schema + "." + getTableName();
    }

    private boolean exists(Connection connection) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        String schema = mapper.getTable().getSchema();
        // Databases store unquoted names in different cases, so three spellings are tried. For
        // "Fr_User" these are "Fr_User", "FR_USER" and "fr_user".
        for (String name : new String[]{getTableName(), getTableName().toUpperCase(), getTableName().toLowerCase()}) {
            // A null catalog does not narrow the search, and a null schema does not narrow it by
            // schema either.
            ResultSet resultSet = metaData.getTables(null, schema, name, new String[]{"TABLE"});
            try {
                if (resultSet.next()) {
                    return true;
                }
            } finally {
                // Each result set is closed before the next spelling is tried or the method
                // returns.
                resultSet.close();
            }
        }
        return false;
    }
}
