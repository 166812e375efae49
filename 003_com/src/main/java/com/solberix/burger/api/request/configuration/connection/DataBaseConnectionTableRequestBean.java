/*
 * Request bean holding a connection name and an engine type, both plain strings. It gives the
 * shared Bean contract value semantics. Equals, hashCode and clone all work over exactly these two
 * fields, so two requests with the same pair compare equal, hash alike, and a clone matches its
 * source.
 */
package com.solberix.burger.api.request.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DataBaseConnectionTableRequestBean implements Bean {


    private String connectName;
    private String engineType;

    public String getConnectName() {
        return connectName;
    }

    public void setConnectName(String connectName) {
        this.connectName = connectName;
    }


    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public DataBaseConnectionTableRequestBean clone() {
        // Strings are immutable, so copying the references through the setters gives a clone that
        // later setter calls on either bean cannot change through the other.
        DataBaseConnectionTableRequestBean bean = new DataBaseConnectionTableRequestBean();
        bean.setConnectName(connectName);
        bean.setEngineType(engineType);
        return bean;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataBaseConnectionTableRequestBean && AssistUtils.equals(this.connectName, ((DataBaseConnectionTableRequestBean) obj).connectName)
                && AssistUtils.equals(this.engineType, ((DataBaseConnectionTableRequestBean) obj).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.connectName, this.engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
