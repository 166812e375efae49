/*
 * Lists the data-source kinds the data-service feature works with. Each pairs a display name with
 * a flag saying whether APIs can be published from it. Every constant shown sets that flag to
 * true. Constant names are lower-case, so name() and valueOf work with those exact lower-case
 * strings. Display names are stored exactly as passed to the constructor.
 */
package com.fr.dp.service.work.domain.dataobject;

/**
 * 数据源与应用适配
 */
public enum DataSourceType {

    mysql("MySQL", true),
    oracle("Oracle", true),
    sqlserver("SQL Server", true),
    postgresql("Postgre SQL", true),
    polardbpostgresql("Polardb PostgreSQL", true),
    greenplum("Greenplum", true),
    ymatrix("YMatrix", true),
    publicdataset("FDL_Webui_Datalink_Public_Data", true),
    finepublicdataset("FDL_Webui_Datalink_Fine_Public_Data", true),
    doris("Doris", true),
    impala("Impala", true),
    tidb("TiDB", true),
    inceptor("FDL_Datasource_Inceptor_Name", true),
    odps("MaxCompute", true),
    starrocks("StarRocks", true),
    gaussdb("GaussDB 200", true),
    db2("DB2", true),
    kingbase("KingBase", true),
    clickhouse("ClickHouse", true),
    saphana("SapHANA", true),
    dm("DM", true),
    vertica("Vertica", true),
    gbase8s("GBase 8s", true),
    oscar("Oscar", true);

    private final String displayName;
    private final boolean publishAvailable;

    DataSourceType(String name, boolean publishAvailable) {
        this.displayName = name;
        this.publishAvailable = publishAvailable;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isPublishAvailable() {
        return publishAvailable;
    }
}
