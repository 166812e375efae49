/*
 * Builds a column dialect on Postgres14Definition and PostgreSqlTypeReader. It registers range,
 * multirange, geometric and JSON type names with their codes, then registers each of those codes
 * with itself in the type mapper.
 */
package com.fr.dp.datasource.dialect.column;

public class PostgreSqlColumn14Dialect extends AbstractPostgreSqlColumnDialect {

    public PostgreSqlColumn14Dialect() {
        // Unlike PostgresDefinition, Postgres14Definition lists the six multirange codes from 4451
        // to 4536 and gives them string reader and writer functions. That matches the multirange
        // names registered below.
        super(new Postgres14Definition(), new PostgreSqlTypeReader());

        // Each name here is paired with the same code that Postgres14Definition lists for that
        // name, so the two tables agree.
        registerNameToType("int4range", 3904);
        registerNameToType("int8range", 3926);
        registerNameToType("numrange", 3906);
        registerNameToType("daterange", 3912);
        registerNameToType("tsrange", 3908);
        registerNameToType("tstzrange", 3910);
        registerNameToType("int4multirange", 4451);
        registerNameToType("int8multirange", 4536);
        registerNameToType("nummultirange", 4532);
        registerNameToType("datemultirange", 4535);
        registerNameToType("tsmultirange", 4533);
        registerNameToType("tstzmultirange", 4534);
        registerNameToType("point", 600);
        registerNameToType("line", 628);
        registerNameToType("lseg", 601);
        registerNameToType("box", 603);
        registerNameToType("path", 602);
        registerNameToType("polygon", 604);
        registerNameToType("circle", 718);
        registerNameToType("json", 114);
        registerNameToType("jsonb", 3802);

        // Each of the 21 codes registered by name above is passed as both arguments of
        // registerTypeMapper, one call per code, in the same order.
        registerTypeMapper(3904, 3904);
        registerTypeMapper(3926, 3926);
        registerTypeMapper(3906, 3906);
        registerTypeMapper(3912, 3912);
        registerTypeMapper(3908, 3908);
        registerTypeMapper(3910, 3910);
        registerTypeMapper(4451, 4451);
        registerTypeMapper(4536, 4536);
        registerTypeMapper(4532, 4532);
        registerTypeMapper(4535, 4535);
        registerTypeMapper(4533, 4533);
        registerTypeMapper(4534, 4534);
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
