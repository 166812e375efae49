/*
 * Carries one attachment's id together with an origin path and an export path in a mutable bean.
 * create sets all three fields, equals and hashCode use all three, and clone copies them into a
 * new instance.
 */
package com.solberix.burger.api.bean.configuration.migration;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class AttachmentMigrationBean implements Bean {
    private String attachId;
    private String originPath;
    private String exportPath;

    /**
     * Neither path is checked or normalized here. Each string is stored exactly as passed, null
     * included.
     */
    public static AttachmentMigrationBean create(String attachId, String originPath, String exportPath) {
        AttachmentMigrationBean bean = new AttachmentMigrationBean();
        bean.setAttachId(attachId);
        bean.setOriginPath(originPath);
        bean.setExportPath(exportPath);
        return bean;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    /**
     * Compares the id first and then both paths. A null argument or an object of another class
     * fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttachmentMigrationBean
                && AssistUtils.equals(this.attachId, ((AttachmentMigrationBean) obj).attachId)
                && AssistUtils.equals(this.originPath, ((AttachmentMigrationBean) obj).originPath)
                && AssistUtils.equals(this.exportPath, ((AttachmentMigrationBean) obj).exportPath);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(attachId, originPath, exportPath);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * All three fields are immutable Strings, so copying the references is enough. The new bean
     * can then be changed through its setters without affecting this one.
     */
    @Override
    public AttachmentMigrationBean clone() {
        AttachmentMigrationBean bean = new AttachmentMigrationBean();
        bean.setAttachId(this.attachId);
        bean.setOriginPath(this.originPath);
        bean.setExportPath(this.exportPath);
        return bean;
    }
}
