/*
 * Per-thread transfer state holding the export options; it is stored in
 * AbstractTransferDataBuilder's ThreadLocal.
 */
package com.fr.decision.webservice.bean.data.transfer.session;

import com.fr.decision.webservice.bean.data.transfer.exportation.ExportOptionMap;

/**
 * 一次导入或导出在当前线程上共享的数据
 */
public class TransferDataThreadSession {

    private final ExportOptionMap exportOptionMap;

    public TransferDataThreadSession(ExportOptionMap exportOptionMap) {
        // A null argument is replaced by an empty ExportOptionMap, so getExportOptionMap never
        // returns null.
        this.exportOptionMap = exportOptionMap == null ? new ExportOptionMap() : exportOptionMap;
    }

    /**
     * @return 导出选项, 不为null
     */
    public ExportOptionMap getExportOptionMap() {
        return exportOptionMap;
    }
}
