/*
 * Registers SeaboxMPP as a PostgreSQL-family data source under the key "seaboxmpp", connecting
 * through the PostgreSQL JDBC driver. It accepts a database that reports the product name
 * "SeaboxSQL". Its one query template lists the relations of a single schema together with a label
 * for each relation's kind.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPSeaboxMPPDialect;
import com.fr.third.guava.collect.Lists;

import java.util.List;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("SeaboxMPP")
public class SeaboxMPPDatasource extends AbstractPostgresqlDatasource<DPSeaboxMPPDialect> {

    protected SeaboxMPPDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPSeaboxMPPDialect> dialects) {
        // Passes the key, the single driver class name, and the step and dialect lists unchanged
        // to the PostgreSQL base.
        super("seaboxmpp", new String[]{"org.postgresql.Driver"}, stepClasses, stepTypes, dialects);
    }

    @Override
    public String dsTypeName() {
        return "SeaboxMPP";
    }

    @Override
    public List<String> getExpectedDatabaseProductNames() {
        // The accepted product name is "SeaboxSQL". This differs from the display name "SeaboxMPP"
        // returned above.
        return Lists.newArrayList("SeaboxSQL");
    }

    /**
     * The first %s takes the list of relkind literals for the IN clause, for example 'r','p'. The
     * second takes the schema name, which sits inside single quotes. Any relation listed as
     * inhrelid in pg_inherits is excluded, so partitions and inheritance children are dropped and
     * only their parent is listed. For example, partitioned table orders with partitions orders_p1
     * and orders_p2 returns just orders. The WHERE test on pn.nspname also drops rows the LEFT
     * JOIN left without a namespace. Results are sorted by relation name.
     */
    @Override
    protected String getOnlyOrdinaryTableAndPartitionedTableSqlTemplate() {
        // table_type is derived in two steps. Schemas matching ^pg_ or named information_schema
        // count as system schemas. pg_catalog and information_schema give SYSTEM TABLE, VIEW or
        // INDEX. pg_toast gives SYSTEM TOAST TABLE or INDEX. Any other pg_ schema gives TEMPORARY
        // labels. User schemas map each relkind letter directly; for example, 'p' becomes
        // PARTITIONED TABLE and 'm' becomes MATERIALIZED VIEW. A kind with no branch yields NULL.
        return "SELECT pc.relname        AS table_name,\n" +
                "       CASE pn.nspname ~ '^pg_' OR pn.nspname = 'information_schema'\n" +
                "           WHEN TRUE THEN CASE\n" +
                "                              WHEN pn.nspname = 'pg_catalog' OR pn.nspname = 'information_schema' THEN CASE pc.relkind\n" +
                "                                                                                                           WHEN 'r'\n" +
                "                                                                                                               THEN 'SYSTEM TABLE'\n" +
                "                                                                                                           WHEN 'v'\n" +
                "                                                                                                               THEN 'SYSTEM VIEW'\n" +
                "                                                                                                           WHEN 'i'\n" +
                "                                                                                                               THEN 'SYSTEM INDEX'\n" +
                "                                                                                                           ELSE NULL END\n" +
                "                              WHEN pn.nspname = 'pg_toast' THEN CASE pc.relkind\n" +
                "                                                                    WHEN 'r' THEN 'SYSTEM TOAST TABLE'\n" +
                "                                                                    WHEN 'i' THEN 'SYSTEM TOAST INDEX'\n" +
                "                                                                    ELSE NULL END\n" +
                "                              ELSE CASE pc.relkind\n" +
                "                                       WHEN 'r' THEN 'TEMPORARY TABLE'\n" +
                "                                       WHEN 'p' THEN 'TEMPORARY TABLE'\n" +
                "                                       WHEN 'i' THEN 'TEMPORARY INDEX'\n" +
                "                                       WHEN 'S' THEN 'TEMPORARY SEQUENCE'\n" +
                "                                       WHEN 'v' THEN 'TEMPORARY VIEW'\n" +
                "                                       ELSE NULL END END\n" +
                "           WHEN FALSE THEN CASE pc.relkind\n" +
                "                               WHEN 'r' THEN 'TABLE'\n" +
                "                               WHEN 'p' THEN 'PARTITIONED TABLE'\n" +
                "                               WHEN 'i' THEN 'INDEX'\n" +
                "                               WHEN 'P' THEN 'PARTITIONED INDEX'\n" +
                "                               WHEN 'S' THEN 'SEQUENCE'\n" +
                "                               WHEN 'v' THEN 'VIEW'\n" +
                "                               WHEN 'c' THEN 'TYPE'\n" +
                "                               WHEN 'f' THEN 'FOREIGN TABLE'\n" +
                "                               WHEN 'm' THEN 'MATERIALIZED VIEW'\n" +
                "                               ELSE NULL END\n" +
                "           ELSE NULL END AS table_type\n" +
                "FROM pg_class pc\n" +
                "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                "WHERE pc.relkind IN (%s)\n" +
                "  AND pc.oid NOT IN (SELECT inhrelid\n" +
                "                                 FROM pg_inherits)\n" +
                "  AND pn.nspname = '%s'\n" +
                "ORDER BY pc.relname";
    }
}
