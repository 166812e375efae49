/*
 * A business table bean that adds one id, dmTableId, to the shared fields and reports type code 7.
 * Its clone, equals and hashCode reuse the parent's versions and then add dmTableId.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.fr.stable.AssistUtils;

public class DataMiningTableBean extends AbstractBusinessTableBean {
    private String dmTableId;

    public DataMiningTableBean() {
    }

    public String getDmTableId() {
        return dmTableId;
    }

    public void setDmTableId(String dmTableId) {
        this.dmTableId = dmTableId;
    }

    @Override
    public DataMiningTableBean clone() {
        DataMiningTableBean bean = new DataMiningTableBean();
        this.cloneValueTo(bean);
        bean.setDmTableId(dmTableId);
        return bean;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public boolean equals(Object o) {
        // This instanceof check keeps an AnalysisTableBean with identical shared fields from
        // counting as equal, since super.equals alone would accept it.
        return (o instanceof DataMiningTableBean)
                && super.equals(o)
                && AssistUtils.equals(this.dmTableId, ((DataMiningTableBean) o).dmTableId);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), dmTableId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
