package com.fr.dp.datasource.ri.reader.common;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;

/**
 * Context of an XStream reader: besides the common context, the position to resume from (when
 * known, else the SCN is used) and the outbound server to attach to.
 */
public class XStreamOracleReaderContext extends OracleReaderContext {

    private final String lcrPosition;

    private final String serverName;

    public XStreamOracleReaderContext(String taskId, String taskName, String connectionName, String scn, Tables databaseTables,
                                      Map<DBTable, List<String>> syncColumnNames, String lcrPosition,
                                      Pair<Boolean, String> cdbInfo, String serverName) {
        super(taskId, taskName, connectionName, scn, databaseTables, syncColumnNames, cdbInfo);
        this.lcrPosition = lcrPosition;
        this.serverName = serverName;
    }

    public String getLcrPosition() {
        return lcrPosition;
    }

    public String getServerName() {
        return serverName;
    }
}
