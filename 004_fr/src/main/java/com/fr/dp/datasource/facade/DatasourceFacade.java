/*
 * Contract each datasource type implements to report its type key, its license support, its
 * pipeline read modes and the table capabilities and sync types it offers. The defaults declare no
 * read modes, accept any read mode and give realtime tables the same attributes as ordinary ones.
 */
package com.fr.dp.datasource.facade;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.TableSpecialAttributesBean;
import com.fr.dp.license.LicenseCheckProvider;
import com.fr.third.guava.collect.Lists;

import java.util.List;

public interface DatasourceFacade extends LicenseCheckProvider {

    String dsType();

    /**
     * 获取支持的 pipeline 读取模式
     */
    default List<String> supportPipelineReadMode() {
        // A new mutable list is returned on each call, so a caller adding to it affects no one
        // else.
        return Lists.newArrayList();
    }


    /**
     * The default does nothing, so every read mode passes.
     */
    default void checkPipelineReadMode(String readMode) {
    }

    /**
     * 获取构建新表时表的能力
     *
     * @param connName
     * @param dbTable
     * @param tableType
     */
    TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType);

    default TableSpecialAttributesBean getRealtimeTableAttributeBean(String connName, DBTable dbTable, String tableType) {
        // Realtime tables reuse the ordinary attributes unless an implementation overrides this.
        return getTableAttributeBean(connName, dbTable, tableType);
    }

    /**
     * 获取支持表数据同步类型
     *
     * @param connName
     * @return 返回支持的表数据同步类型
     */
    List<String> getSupportTableType(String connName);

    /**
     * 获取支持实时表数据同步类型
     *
     * @param connName
     * @return 返回支持的表数据同步类型
     */
    List<String> getRealtimeSupportTableType(String connName);
}
