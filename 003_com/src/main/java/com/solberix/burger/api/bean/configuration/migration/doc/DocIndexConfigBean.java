/*
 * Carries the settings of one document index entry (an id, name, initTime, creator and watermark
 * flag) as a value object whose equals, hashCode and clone all cover the same five fields.
 */
package com.solberix.burger.api.bean.configuration.migration.doc;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DocIndexConfigBean implements Bean {


    private String id;
    private String name;
    private long initTime;
    private String createBy;
    /**
     * Defaults to true, so a bean built with the implicit constructor reports watermark on until
     * setWatermark(false) is called.
     */
    private boolean watermark = true;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the primitives first and then the strings; a null or other-typed argument fails
        // instanceof and returns false.
        return obj instanceof DocIndexConfigBean &&
                AssistUtils.equals(this.initTime, ((DocIndexConfigBean) obj).initTime) &&
                AssistUtils.equals(this.watermark, ((DocIndexConfigBean) obj).watermark) &&
                AssistUtils.equals(this.id, ((DocIndexConfigBean) obj).id) &&
                AssistUtils.equals(this.name, ((DocIndexConfigBean) obj).name) &&
                AssistUtils.equals(this.createBy, ((DocIndexConfigBean) obj).createBy);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, initTime, createBy, watermark);
    }

    @Override
    public DocIndexConfigBean clone() {
        // Copies every field by plain assignment, because strings are immutable and the long and
        // boolean are values, so the copy shares nothing mutable with this bean. A new field must
        // be added here as well as to equals and hashCode.
        DocIndexConfigBean indexConfigBean = new DocIndexConfigBean();
        indexConfigBean.setId(this.id);
        indexConfigBean.setName(this.name);
        indexConfigBean.setInitTime(this.initTime);
        indexConfigBean.setCreateBy(this.createBy);
        indexConfigBean.setWatermark(this.watermark);
        return indexConfigBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
