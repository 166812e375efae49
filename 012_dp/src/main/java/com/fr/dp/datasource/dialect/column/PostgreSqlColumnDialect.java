/*
 * Builds a column dialect on PostgresDefinition and PostgreSqlTypeReader. It registers range,
 * geometric and JSON type names with their codes, then registers each code with itself in the type
 * mapper; it has no multirange entries.
 */
package com.fr.dp.datasource.dialect.column;

public class PostgreSqlColumnDialect extends AbstractPostgreSqlColumnDialect {

    public PostgreSqlColumnDialect() {
        // PostgresDefinition has an entry for every code registered below.
        super(new PostgresDefinition(), new PostgreSqlTypeReader());

        registerNameToType("int4range", 3904);
        registerNameToType("int8range", 3926);
        registerNameToType("numrange", 3906);
        registerNameToType("daterange", 3912);
        registerNameToType("tsrange", 3908);
        registerNameToType("tstzrange", 3910);
        registerNameToType("point", 600);
        registerNameToType("line", 628);
        registerNameToType("lseg", 601);
        registerNameToType("box", 603);
        registerNameToType("path", 602);
        registerNameToType("polygon", 604);
        registerNameToType("circle", 718);
        registerNameToType("json", 114);
        registerNameToType("jsonb", 3802);

        // Each of the 15 codes registered by name is passed as both arguments of
        // registerTypeMapper.
        registerTypeMapper(3904, 3904);
        registerTypeMapper(3926, 3926);
        registerTypeMapper(3906, 3906);
        registerTypeMapper(3912, 3912);
        registerTypeMapper(3908, 3908);
        registerTypeMapper(3910, 3910);
        registerTypeMapper(600, 600);
        registerTypeMapper(628, 628);
        registerTypeMapper(601, 601);
        registerTypeMapper(603, 603);
        registerTypeMapper(602, 602);
        registerTypeMapper(604, 604);
        registerTypeMapper(718, 718);
        registerTypeMapper(114, 114);
        registerTypeMapper(3802, 3802);
    }
}
