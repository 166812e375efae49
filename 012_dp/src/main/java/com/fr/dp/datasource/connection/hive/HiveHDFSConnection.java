/*
 * Extends the JDBC connection definition with an HDFS address kept in a configuration holder.
 */
package com.fr.dp.datasource.connection.hive;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.impl.JDBCDatabaseConnection;

public class HiveHDFSConnection extends JDBCDatabaseConnection {

    public static final String HDFS_URL_TAG = "hdfsUrl";
    private static final String HIVE_HDFS_TAG = "hiveHDFS";

    /**
     * Holds an empty string until setHdfsUrl stores a value.
     */
    private Conf<String> hdfsUrl = Holders.simple("");

    public String getHdfsUrl() {
        return hdfsUrl.get();
    }

    public void setHdfsUrl(String hdfsUrl) {
        this.hdfsUrl.set(hdfsUrl);
    }
}
