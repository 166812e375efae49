/*
 * Empty serializable base with a fixed serial version and a public no-argument constructor; it
 * holds no state of its own.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import java.io.Serializable;

/**
 * 导出实体时各模块附带的额外属性的基类
 */
public class TransferExportEntityDataExtraPropsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public TransferExportEntityDataExtraPropsBean() {
    }
}
