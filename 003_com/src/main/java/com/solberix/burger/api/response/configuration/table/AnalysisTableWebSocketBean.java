/*
 * Mirrors the subject edit websocket bean but holds a table name in place of the session id: a
 * client, a table name and an open flag. Its equals, hashCode and clone all cover those three
 * fields.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class AnalysisTableWebSocketBean implements Bean {
    /**
     * Stream version checked by Java serialization; a new value makes earlier serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -504831956159356105L;
    private String client;
    private String tableName;
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and foreign types before any cast, and then open, client and
        // tableName must all match.
        return obj instanceof AnalysisTableWebSocketBean
                && AssistUtils.equals(open, ((AnalysisTableWebSocketBean) obj).open)
                && AssistUtils.equals(client, ((AnalysisTableWebSocketBean) obj).client)
                && AssistUtils.equals(tableName, ((AnalysisTableWebSocketBean) obj).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(client, tableName, open);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisTableWebSocketBean clone() {
        AnalysisTableWebSocketBean cloned = new AnalysisTableWebSocketBean();
        cloned.setClient(client);
        cloned.setOpen(open);
        cloned.setTableName(tableName);
        return cloned;
    }
}
