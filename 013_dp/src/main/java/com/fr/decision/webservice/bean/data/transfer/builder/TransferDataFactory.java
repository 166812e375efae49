/*
 * Holds the two relative temp directory names used by transfer, each joined from two segments with
 * StableUtils.pathJoin.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.stable.StableUtils;

/**
 * 迁移使用的临时目录(相对于资源仓库)
 */
public class TransferDataFactory {

    /**
     * 导出时暂存文件的目录; 导出包中的路径也以它开头
     */
    public static final String EXPORT_TEMP_DIR = StableUtils.pathJoin("transfer", "export");

    /**
     * 导入时解压导出包的目录
     */
    public static final String IMPORT_TEMP_DIR = StableUtils.pathJoin("transfer", "import");

    /**
     * Constants only, not instantiable.
     */
    private TransferDataFactory() {
    }
}
