/*
 * Holds the settings a MySQL binlog reading session uses: server id, SSL mode, source info, table
 * schema, client connection details and the operations to skip. Instances come only from the
 * static of factory, because the constructor is private. SSL mode starts as DISABLED and the skip
 * set starts with READ and MESSAGE. Every field except the skip set has a setter.
 */
package com.fr.dp.datasource.ri.reader.binlog;

import com.fr.dp.datasource.ri.reader.schema.MySqlSchema;
import com.github.shyiko.mysql.binlog.network.SSLMode;

import java.util.EnumSet;

public class BinlogContext {
    /**
     * The initial value 12 is always replaced, because the only constructor assigns the serverId
     * it is given.
     */
    private long serverId = 12;
    private SSLMode sslMode = SSLMode.DISABLED;
    private SourceInfo sourceInfo;
    // 需要跳过的操作
    EnumSet<Operation> skippedOperations = EnumSet.of(Operation.READ,Operation.MESSAGE);
    private MySqlSchema schema;
    private ClientConnectionInfo clientConnectionInfo;

    public ClientConnectionInfo getClientConnectionInfo() {
        return clientConnectionInfo;
    }

    public void setClientConnectionInfo(ClientConnectionInfo clientConnectionInfo) {
        this.clientConnectionInfo = clientConnectionInfo;
    }

    private BinlogContext(long serverId, SourceInfo sourceInfo,MySqlSchema schema,
                          ClientConnectionInfo clientConnectionInfo) {
        this.serverId = serverId;
        this.sourceInfo = sourceInfo;
        this.schema = schema;
        this.clientConnectionInfo = clientConnectionInfo;
    }


    public MySqlSchema getSchema() {
        return schema;
    }

    public void setSchema(MySqlSchema schema) {
        this.schema = schema;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public SSLMode getSslMode() {
        return sslMode;
    }

    public void setSslMode(SSLMode sslMode) {
        this.sslMode = sslMode;
    }

    /**
     * Any mode other than DISABLED counts as enabled.
     */
    public boolean sslModeEnabled() {
        return sslMode != SSLMode.DISABLED;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public EnumSet<Operation> getSkippedOperations() {
        return skippedOperations;
    }

    public static BinlogContext of(long serverId, SourceInfo sourceInfo, MySqlSchema schema, ClientConnectionInfo clientConnectionInfo){
        return new BinlogContext(serverId, sourceInfo, schema, clientConnectionInfo);
    }
}
