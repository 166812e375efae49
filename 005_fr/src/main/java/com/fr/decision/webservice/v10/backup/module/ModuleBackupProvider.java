package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.webservice.v10.backup.BackupType;

import java.util.List;

/**
 * 可备份与还原的一个模块
 */
public interface ModuleBackupProvider {

    /**
     * @return 模块名, 也是备份目录下的子目录名
     */
    String getModuleName();

    /**
     * @return 被备份的资源路径
     */
    String getResourceName();

    /**
     * 备份模块资源
     *
     * @param type       备份方式
     * @param backupName 备份名, 为空时按时间生成
     * @param fileList   只备份资源下的这些相对路径, 为空时备份整个资源
     */
    void backup(BackupType type, String backupName, List<String> fileList) throws Exception;

    /**
     * 用一次备份还原模块资源
     *
     * @param id 备份记录id
     */
    void rollback(String id) throws Exception;

    /**
     * @return 模块名的国际化键
     */
    String getModuleNameInter();

    /**
     * @return 模块名的显示文字
     */
    String getModuleText();
}
