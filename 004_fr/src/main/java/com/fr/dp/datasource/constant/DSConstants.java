/*
 * String codes identifying each supported datasource type; other code compares against them, as
 * FRConnection does with hive to pick its connection path. Several constants carry values that
 * differ from their names.
 */
package com.fr.dp.datasource.constant;

/**
 * 数据源常量
 */
public interface DSConstants {
    /**
     * mysql数据源
     */
    String mysql = "mysql";

    /**
     * oracle数据源
     */
    String oracle = "oracle";

    /**
     * sqlserver数据源
     */
    String sqlserver = "sqlserver";

    /**
     * postgresql数据源
     */
    String postgresql = "postgresql";

    /**
     * sqlite数据源
     */
    String sqlite = "sqlite";

    /**
     * saphana数据源
     */
    String saphana = "saphana";

    /**
     * restapi数据源
     */
    String restapi = "restapi";

    /**
     * hive数据源
     */
    String hive = "hive";

    /**
     * impala数据源
     */
    String impala = "impala";

    /**
     * greenplum数据源
     */
    String greenplum = "greenplum";

    /**
     * gpload数据源
     */
    String gpload = "gpload";

    /**
     * rdbms数据源
     */
    String rdbms = "rdbms";

    /**
     * drds数据源
     */
    String drds = "drds";

    String db2 = "db2";

    String hsql = "hsql";

    String presto = "presto";

    String clickhouse = "clickhouse";

    String serverDataset = "serverdataset";

    String swift = "swift";

    String jdy = "jdy";

    String informix = "informix";

    String mongodb = "mongodb";

    String saperp = "saprfc";

    String gaussdb = "gaussdb";

    String gbase8a = "gbase8a";

    String gbase8s = "gbase8s";

    String vertica = "vertica";

    String file = "file";

    /**
     * ftpSftp and ftp hold the same string, so a type code equal to one also equals the other.
     */
    String ftpSftp = "ftp";

    String ftp = "ftp";

    String sftp = "sftp";

    String kingBase = "kingbase";

    String kafka = "kafka";

    String dm = "dm";

    String doris = "doris";

    /**
     * StarRocks is capitalised as a field name, but its value is lowercase like every other code
     * here.
     */
    String StarRocks = "starrocks";

    String inceptor = "inceptor";

    /**
     * maxcompute maps to the code odps, so lookups by type must use odps.
     */
    String maxcompute = "odps";

    String logdb = "logdb";

    String publicDataset = "publicdataset";

    /**
     * remotepublicDataset maps to finepublicdataset.
     */
    String remotepublicDataset = "finepublicdataset";

    String tidb = "tidb";

    String seaboxmpp = "seaboxmpp";

    String redshift = "redshift";

    String ssh = "ssh";

    String sybasease = "sybasease";

    String oscar = "oscar";

    String pulsar = "pulsar";

    String elasticsearch = "elasticsearch";

    /**
     * polardb maps to polardbpostgresql rather than polardb.
     */
    String polardb = "polardbpostgresql";

    String ymatrix = "ymatrix";

}
