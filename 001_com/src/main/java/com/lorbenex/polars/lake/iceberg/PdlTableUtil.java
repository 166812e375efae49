/*
 * Translates between the lake's protobuf Table and Schema messages, the PdlTable model, Iceberg
 * namespaces and table identifiers. Table conversions copy fields across in both directions.
 * Schema conversions turn an Iceberg namespace plus a metadata map into a Schema: the three
 * reserved keys description, location and schemaType go to dedicated Schema fields, and all other
 * keys go to properties. convertToMetadata rebuilds such a map from a Schema.
 */
package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.lake.model.PdlTable;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Maps;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.utils.UUID;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.iceberg.catalog.Namespace;

public final class PdlTableUtil {
    public static String DESCRIPTION = "description";
    public static String LOCATION_URL = "location";
    public static String SCHEMA_TYPE = "schemaType";

    public static PdlTable convertTable(Table table){
        // Columns are not carried over; the PdlTable gets only name, id, type, creation time and
        // properties.
        return new PdlTable(table.getName(),table.getId(),table.getTableType(), table.getCreateTime(),Maps.newHashMap(table.getPropertiesMap()));
    }

    public static List<PdlTable>convertTables(List<Table> tables){
        return tables.stream().map(PdlTableUtil::convertTable).collect(Collectors.toList());
    }

    public static Table convertPdlTable(PdlTable pdlTable){
        Table.Builder builder = Table.newBuilder()
                .setName(pdlTable.getName())
                .setId(pdlTable.getId())
                .setTableType(pdlTable.getTableType())
                .setCreateTime(pdlTable.getCreatedTime())
                .putAllProperties(pdlTable.getParameters());
        // A null field list leaves the message with no columns rather than failing.
        if(pdlTable.getFields() != null){
            pdlTable.getFields().forEach(builder::addColumns);
        }
        return builder.build();
    }

    @SuppressWarnings("java:S1192")
    public static TableIdentifier convertToIdentifier(org.apache.iceberg.catalog.TableIdentifier identifier, String databaseName){
        // Only a one-level Iceberg namespace maps onto a schema, so a nested namespace such as a.b
        // is rejected. For namespace sales, name orders and database dw, the result identifies
        // database dw, schema sales, table orders.
        Preconditions.checkArgument(identifier.namespace().length() == 1,"identifier(iceberg) con not convert to identifier(polars)");
        String  schemaName = identifier.namespace().level(0);
        return TableIdentifier.create(databaseName,schemaName, identifier.name());
    }

    @SuppressWarnings("java:S1192")
    public static Schema createSchema(Namespace namespace, Map<String,String> meta){
        Schema.Builder builder = Schema.newBuilder();
        Map<String,String> parameter = Maps.newHashMap();
        // Only the first namespace level names the schema and deeper levels are ignored. Each call
        // draws a new random id, so converting the same namespace twice gives different ids.
        builder.setName(namespace.level(0));
        builder.setId(UUID.randomUUID().toString());
        meta.forEach((key, value) -> {
            if(key.equals(DESCRIPTION)){
                builder.setDescription(value);
            }else if(key.equals(LOCATION_URL)){
                builder.setLocationUri(value);
            } else if(key.equals(SCHEMA_TYPE)){
                builder.setSchemaType(value);
            }else{
                // Non-reserved entries with null values are left out of the properties.
                if(value!=null){
                    parameter.put(key,value);
                }
            }
        });
        builder.putAllProperties(parameter);
        return builder.build();
    }

    @SuppressWarnings("java:S1192")
    public static Map<String,String> convertToMetadata(Schema schema){
        Map<String,String> meta = Maps.newHashMap();
        // Location and description, when set, are put after the properties, so they overwrite same-named
        // property entries. The schema type is not written back.
        meta.putAll(schema.getPropertiesMap());
        if(!schema.getLocationUri().isEmpty()){
            meta.put(LOCATION_URL,schema.getLocationUri());
        }
        if(!schema.getDescription().isEmpty()){
            meta.put(DESCRIPTION,schema.getDescription());
        }
      return meta;
    }

    /**
     * Delegates to TableIdentifier.create with database, schema and table names in that order.
     */
    public static TableIdentifier convertIdentifier(String dbName, String scName, String tblName){
        return TableIdentifier.create(dbName, scName, tblName);
    }
}
