/*
 * Process-wide data-query configuration with two boolean switches, both false by default, read
 * through Conf holders. getInstance fetches the instance from ConfigContext once and caches it in
 * a volatile field.
 */
package com.fr.general.data.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 数据查询的通用配置
 */
public class GeneralDataConfig extends DefaultConfiguration {

    private static volatile GeneralDataConfig instance;

    /**
     * 数据集取数出错时是否把异常信息显示给用户
     */
    private Conf<Boolean> showTableDataExceptionMsg = Holders.simple(false);

    /**
     * 是否在执行的 sql 前加上注释(模板、用户等取数来源信息)
     */
    private Conf<Boolean> enableSqlNote = Holders.simple(false);

    public static GeneralDataConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(GeneralDataConfig.class);
        }
        return instance;
    }

    /**
     * Protected, so only subclasses and this package create instances; other callers go through
     * getInstance.
     */
    protected GeneralDataConfig() {
    }

    public boolean isShowTableDataExceptionMsg() {
        return showTableDataExceptionMsg.get();
    }

    public boolean isEnableSqlNote() {
        return enableSqlNote.get();
    }
}
