/*
 * Service for configuration methods: it lists, saves and deletes config beans by name, looks up a
 * connection's case rule, finds usable connections for a table and fetches a table mapping rule.
 */
package com.fr.dp.general.application.services;

import com.fr.dp.general.domain.entities.bean.AutoCreateTableMappingBean;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.GeneralConfigBean;
import com.fr.dp.general.domain.entities.bean.UsableConnectionBean;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;

import java.util.List;

/**
 * 配置方式 接口
 */
public interface GeneralConfigService {

    //获取配置方式数据
    List<GeneralConfigBean> getAllGeneralConfig();

    //保存配置方式
    GeneralConfigEntity saveGeneralConfigBean(GeneralConfigBean config);

    //删除
    void deleteGeneralConfigBean(String configName);

    CaseRule getCaseRuleByConnectionName(String sourceName);

    /**
     * Two overloads find usable connections for a table: this one judges by a case rule, the next
     * by a list of fields.
     */
    List<UsableConnectionBean> getUsableConnections(String name, String tableName, CaseRule originRule);

    List<UsableConnectionBean> getUsableConnections(String name, String tableName, List<String> fields);

    AutoCreateTableMappingBean getMappingRule(String sourceKey, String sourceTableName);
}
