/*
 * Describes a database table as a lineage resource, built by Jackson from JSON properties or
 * directly by callers. It holds connection, database, schema and table names plus datasource type
 * details, and derives a dotted identifier from the name parts. Because getResourceId is marked
 * @JsonIgnore, the derived id is left out when the object is written to JSON.
 */
package com.fr.dp.lineage.domain.valueobject;

import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TableResourceVO extends AbstractLineageResource {

    /**
     * Passed to the superclass constructor, so every instance reports DB_TABLE as its resource
     * type.
     */
    public static final String LINEAGE_RESOURCE_TYPE = "DB_TABLE";

    private String connectionName;
    private String databaseName;
    private String schemaName;
    private String tableName;
    private String dsType;
    private String dsTypeName;
    private String schemaType;

    /**
     * Jackson maps each named JSON property to the matching argument; a property missing from the
     * input arrives as null.
     */
    @JsonCreator
    public TableResourceVO(@JsonProperty("connectionName") String connectionName,
                           @JsonProperty("databaseName") String databaseName,
                           @JsonProperty("schemaName") String schemaName,
                           @JsonProperty("tableName") String tableName,
                           @JsonProperty("dsType") String dsType,
                           @JsonProperty("dsTypeName") String dsTypeName,
                           @JsonProperty("schemaType") String schemaType) {
        super(LINEAGE_RESOURCE_TYPE);
        this.connectionName = connectionName;
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.dsType = dsType;
        this.dsTypeName = dsTypeName;
        this.schemaType = schemaType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDsType() {
        return dsType;
    }

    public String getDsTypeName() {
        return dsTypeName;
    }

    public String getSchemaType() {
        return schemaType;
    }

    /**
     * Parts rejected by StringUtils.isNotEmpty are dropped before joining with dots, so with no
     * database part, conn, public and orders give conn.public.orders.
     */
    @JsonIgnore
    public String getResourceId() {
        return Stream.of(connectionName, databaseName, schemaName, tableName)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.joining("."));
    }

    /**
     * Unlike getResourceId, this always joins exactly three parts and drops none, so a null schema
     * gives conn.null.orders; the two ids agree only when the database part is dropped and the
     * other three are present.
     */
    public static String createResourceId(String connectionName, String schemaName, String tableName) {
        return connectionName + "." + schemaName + "." + tableName;
    }
}
