/*
 * Each constant pairs a mixed-case label with one sample statement, and all six use
 * demo_schema.demo_table. Run in declaration order, they create the table, fill it, aggregate it,
 * add a column, describe it and drop it. The IF NOT EXISTS and IF EXISTS clauses let the create
 * and drop steps be repeated without failing.
 */
package com.lorbenex.polars.visual;

/**
 * Example statements offered by the lake terminal.
 */
public enum SqlExample {
    CREATE_TABLE("CreateTable",
            "CREATE TABLE IF NOT EXISTS demo_schema.demo_table (\n"
                    + "  id BIGINT,\n"
                    + "  name STRING,\n"
                    + "  amount DOUBLE,\n"
                    + "  created_at TIMESTAMP\n"
                    + ") USING iceberg"),
    INSERT("Insert",
            "INSERT INTO demo_schema.demo_table VALUES\n"
                    + "  (1, 'a', 10.5, TIMESTAMP '2024-01-01 00:00:00'),\n"
                    + "  (2, 'b', 20.0, TIMESTAMP '2024-01-02 00:00:00')"),
    QUERY("Query",
            "SELECT name, SUM(amount) AS total FROM demo_schema.demo_table GROUP BY name"),
    ALTER_TABLE("AlterTable",
            "ALTER TABLE demo_schema.demo_table ADD COLUMNS (remark STRING)"),
    DESCRIBE_TABLE("DescribeTable",
            "DESCRIBE TABLE demo_schema.demo_table"),
    DROP_TABLE("DropTable",
            "DROP TABLE IF EXISTS demo_schema.demo_table");

    /**
     * The display label, such as "CreateTable", which is not the constant's Enum name() such as
     * "CREATE_TABLE".
     */
    private final String name;
    private final String sql;

    SqlExample(String name, String sql) {
        this.name = name;
        this.sql = sql;
    }

    public String getName() {
        return name;
    }

    public String getSql() {
        return sql;
    }
}
