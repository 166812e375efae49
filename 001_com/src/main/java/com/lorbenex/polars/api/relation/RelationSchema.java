package com.lorbenex.polars.api.relation;

/**
 * Resolves table names to RelationTable, the type that scans are built from.
 */
public interface RelationSchema  {

    /**
     * Locates a table with a given name.
     *
     * @param name Table name
     * @return Table
     */
    RelationTable getTableForMember(String name);
}
