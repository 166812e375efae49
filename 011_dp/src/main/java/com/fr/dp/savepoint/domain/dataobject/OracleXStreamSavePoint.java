/*
 * Holds an Oracle XStream read position: an SCN, an LCR position and the outbound server name,
 * plus the inherited incremental timestamp. There are no setters, so all three values are fixed at
 * construction.
 */
package com.fr.dp.savepoint.domain.dataobject;

import com.fr.dp.integration.datasource.rdbms.oracle.XStreamUtils;
import com.fr.dp.util.StringUtils;

public class OracleXStreamSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    private String scn;

    private String lcrPosition;

    private String serverName;

    /**
     * Only reflective creation can use this constructor.
     */
    private OracleXStreamSavePoint() {
    }

    public OracleXStreamSavePoint(String scn, String lcrPosition, String serverName) {
        this.scn = scn;
        this.lcrPosition = lcrPosition;
        this.serverName = serverName;
    }

    public String getScn() {
        return scn;
    }

    public String getLcrPosition() {
        return lcrPosition;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * A null or empty stored serverName falls back to the name XStreamUtils derives from the given
     * task id. A non-empty one is returned unchanged.
     */
    public String getServerName(String pipelineTaskId) {
        if (StringUtils.isEmpty(serverName)) {
            return XStreamUtils.getServerNameByTaskId(pipelineTaskId);
        } else {
            return serverName;
        }
    }
}
