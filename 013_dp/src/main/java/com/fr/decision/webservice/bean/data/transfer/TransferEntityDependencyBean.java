/*
 * Serializable pair of paths for one file an entity depends on: where it lived in the source
 * system and where it sits inside the export package.
 */
package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;

/**
 * 实体依赖的一个文件: 原路径与导出包中的路径
 */
public class TransferEntityDependencyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originPath;
    /**
     * Per TransferDataFactory, this path begins with its export temp directory.
     */
    private String exportPath;

    public TransferEntityDependencyBean() {
    }

    public TransferEntityDependencyBean(String originPath, String exportPath) {
        this.originPath = originPath;
        this.exportPath = exportPath;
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
}
