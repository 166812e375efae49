/*
 * Serves general configuration records. It reads every stored entity through the DAO and parses
 * each stored JSON config into a typed bean chosen by the record type. It saves and deletes
 * records under the instance lock, then hands the result to GeneralConfigManager for follow-up
 * work. It also answers two connection queries. For case rules, it lists the caller's connections
 * of accepted types and marks those already taken by another case config or barred for kingbase
 * with upper case. For mapping rules, it checks each requested connection against
 * AutoCreateTableMappingCache.
 */
package com.fr.dp.general.application.services.impl;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.general.application.services.GeneralConfigService;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseBean;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseCacheBean;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableMappingBean;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.GeneralConfigBean;
import com.fr.dp.general.domain.entities.bean.UsableConnectionBean;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseCache;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.general.domain.general.GeneralConfigManager;
import com.fr.dp.general.domain.repositories.dao.GeneralConfigDAO;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.general.domain.valueobject.GeneralConfigType;
import com.fr.dp.general.error.GeneralConfigErrorCode;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@Service
public class GeneralConfigServiceImpl implements GeneralConfigService {

    private static final String GPLOAD = "gpLoad";

    private static final String HIVE_HDFS = "hive-hdfs";

    /**
     * Connection types that may take a case rule; getUsableConnections skips any other type before
     * building its result, and the match is exact and case-sensitive through List.contains.
     */
    private static final List<String> AUTO_CREATE_TABLE_CASE_ACCEPT_CONNECTION_TYPES = Lists.newArrayList("jdbc", GPLOAD, HIVE_HDFS);

    /**
     * Spring-injected store for general config entities; every read and write here goes through it
     * except getMappingRule, which fetches the DAO from DAOFactoryManager.
     */
    @Autowired
    private GeneralConfigDAO generalConfigDAO;

    @Override
    public List<GeneralConfigBean> getAllGeneralConfig() {
        List<GeneralConfigEntity> entityList = generalConfigDAO.getAll();
        List<GeneralConfigBean> configBeans = entityList.stream().map(entity -> {
            GeneralConfigType type = entity.getType();
            GeneralConfigBean generalConfigBean =new GeneralConfigBean();
            generalConfigBean.setId(entity.getId());
            generalConfigBean.setType(type);
            generalConfigBean.setCreateTime(entity.getCreateTime());
            generalConfigBean.setUpdateTime(entity.getUpdateTime());
            // Only the two auto-create types get their JSON parsed into a bean; any other type
            // takes the default branch and is returned with its config left unset.
            switch (type) {
                case AUTO_CREATE_TABLE_CASE:
                    AutoCreateTableCaseBean caseBean = JsonUtil.parseToObject(entity.getConfig(), AutoCreateTableCaseBean.class);
                    generalConfigBean.setConfig(caseBean);
                    break;
                case AUTO_CREATE_TABLE_MAPPING:
                    MappingRule mappingRule = JsonUtil.parseToObject(entity.getConfig(), MappingRule.class);
                    generalConfigBean.setConfig(mappingRule);
                    break;
                default:
                    break;
            }
            return generalConfigBean;
        }).collect(Collectors.toList());
        return configBeans;
    }

    @Override
    public synchronized GeneralConfigEntity saveGeneralConfigBean(GeneralConfigBean generalConfigBean) {
        String configBeanId = generalConfigBean.getId();
        boolean isUpdate = false;
        GeneralConfigEntity previousConfigEntity = null;
        if (StringUtils.isNotEmpty(configBeanId)) {
            previousConfigEntity = generalConfigDAO.getById(configBeanId);
            if (previousConfigEntity == null) {
                throw FineDPException.asException(GeneralConfigErrorCode.GENERAL_CONFIG_NOT_EXIST);
            }
            isUpdate = true;
        } else {
            configBeanId = UUID.randomUUID().toString();
            // The new id is written back into the bean before validation and post-processing, so
            // both see the id that is stored.
            generalConfigBean.setId(configBeanId);
        }
        // Validation runs after the id is settled but before any write, so an exception thrown
        // here leaves storage unchanged.
        GeneralConfigManager.checkGeneralConfig(generalConfigBean);
        // The config object is stored as a JSON string, and both timestamps start null so the
        // branch below can fill them per path.
        GeneralConfigEntity generalConfigEntity = new GeneralConfigEntity(configBeanId, generalConfigBean.getType(), JsonUtil.toJsonString(generalConfigBean.getConfig()), null, null);
        if (isUpdate) {
            // An update keeps the original creation time and stamps the update time now; an insert
            // sets only the creation time and leaves the update time null.
            generalConfigEntity.setCreateTime(previousConfigEntity.getCreateTime());
            generalConfigEntity.setUpdateTime(System.currentTimeMillis());
            generalConfigDAO.update(generalConfigEntity);
        } else {
            generalConfigEntity.setCreateTime(System.currentTimeMillis());
            generalConfigDAO.add(generalConfigEntity);
        }
        // Runs only once the DAO write has returned, with the bean that now carries its final id.
        GeneralConfigManager.postProcessOnSaveSuccess(generalConfigBean);
        return generalConfigEntity;
    }

    @Override
    public synchronized void deleteGeneralConfigBean(String generalConfigId) {
        GeneralConfigEntity entity = generalConfigDAO.getById(generalConfigId);
        if (entity != null) {
            generalConfigDAO.deleteById(generalConfigId);
            GeneralConfigManager.postProcessOnDeleteSuccess(entity);
        } else {
            throw FineDPException.asException(GeneralConfigErrorCode.GENERAL_CONFIG_NOT_EXIST);
        }
    }

    @Override
    public CaseRule getCaseRuleByConnectionName(String connectionName) {
        return AutoCreateTableCaseManager.getCaseRuleByConnectionName(connectionName);
    }

    @Override
    public List<UsableConnectionBean> getUsableConnections(String userId, String configBeanId, CaseRule caseRule) {
        try {
            // 非管理员调用时抛出异常
            if (! UserService.getInstance().isAdmin(userId)) {
                throw FineDPException.asException(GeneralConfigErrorCode.GENERAL_CONFIG_ONLY_SUPER_ADMIN_ALLOWED);
            }
            List<AutoCreateTableCaseCacheBean> all = AutoCreateTableCaseCache.getInstance().getAll();
            // Names of connections held by other case configs. Example: if the cache holds (A,
            // cfg1) and (B, cfg2) and configBeanId is cfg1, the set is {B}, so A stays usable for
            // the rule being edited.
            Set<String> otherRuleUsedConnections = all.stream().filter(autoCreateTableCaseCacheBean -> !StringUtils.equals(configBeanId, autoCreateTableCaseCacheBean.getConfigId())).map(AutoCreateTableCaseCacheBean::getConnectionName).collect(Collectors.toSet());
            // The visible list comes per user from ConnectionService, while ConnectionConfig
            // supplies the connection objects by name, which the jdbc branch needs to read the
            // database kind.
            ConnectionInfoBean[] allConnectionBeans = ConnectionService.getInstance().getConnections(userId);
            Map<String, Connection> allConnections = ConnectionConfig.getInstance().getConnections();
            List<UsableConnectionBean> allUsableConnections = new ArrayList<>();
            for (ConnectionInfoBean conn : allConnectionBeans) {
                String connectionType = conn.getConnectionType();
                if (!AUTO_CREATE_TABLE_CASE_ACCEPT_CONNECTION_TYPES.contains(connectionType)) {
                    continue;
                }
                String connectionName = conn.getConnectionName();
                UsableConnectionBean usableConnectionBean = new UsableConnectionBean();
                usableConnectionBean.setConnectionName(connectionName);
                // Every listed connection starts usable; the checks below can only turn it off.
                usableConnectionBean.setUsable(true);
                if (connectionType.equals("jdbc")) {
                    JDBCDatabaseConnection connection = (JDBCDatabaseConnection) allConnections.get(connectionName);
                    // A jdbc name missing from the config map is dropped from the result entirely
                    // rather than listed as unusable.
                    if (connection == null) {
                        // 配置中找不到该连接时跳过
                        continue;
                    }
                    // A kingbase database cannot take the upper-case rule, so the connection is
                    // listed but disabled.
                    if (connection.getDatabase().equals("kingbase") && caseRule.equals(CaseRule.UPPER_CASE)) {
                        usableConnectionBean.setUsable(false);
                        usableConnectionBean.setTip(InterProviderFactory.getProvider().getLocText("FDL_Common_KingBase_Database_Upper_Case_Rule_Not_Allowed"));
                    }
                }
                // This check runs after the kingbase one, so when both apply the tip ends up as
                // the in-use message.
                if (otherRuleUsedConnections.contains(conn.getConnectionName())) {
                    usableConnectionBean.setUsable(false);
                    usableConnectionBean.setTip(InterProviderFactory.getProvider().getLocText("FDL_Common_Connection_Is_Used"));
                }
                allUsableConnections.add(usableConnectionBean);
            }
            return allUsableConnections;
        } catch (Exception e) {
            // rethrow always throws, so the trailing return null is never reached.
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    @Override
    public List<UsableConnectionBean> getUsableConnections(String userId, String srcDatasource, List<String> connections) {
        try {
            ConnectionInfoBean[] allConnectionBeans = ConnectionService.getInstance().getConnections(userId);
            // groupingBy is used only for its key set, which gives the distinct visible connection
            // names.
            Set<String> allConnectionNames = Arrays.stream(allConnectionBeans).collect(Collectors.groupingBy(ConnectionInfoBean::getConnectionName)).keySet();
            // Builds a new filtered list and rebinds the parameter to it; the caller's list is not
            // modified.
            connections = connections.stream().filter(allConnectionNames::contains).collect(Collectors.toList());
            List<UsableConnectionBean> beans = new ArrayList<>();
            for (String conn : connections) {
                Optional<MappingRule> mappingBean = AutoCreateTableMappingCache.getInstance().getBySrcAndConnName(srcDatasource, conn);
                mappingBean.ifPresent(mapping ->
                        beans.add(new UsableConnectionBean(conn, false, mapping.getName()))
                );
                // Complements ifPresent above, so a name with no mapping rule is added as usable
                // with an empty tip.
                if (!mappingBean.isPresent()) {
                    beans.add(new UsableConnectionBean(conn, true));
                }
            }
            return beans;
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    @Override
    public AutoCreateTableMappingBean getMappingRule(String srcDatasource, String dstConnectionName) {
        Optional<String> id = AutoCreateTableMappingCache.getInstance().getId(srcDatasource, dstConnectionName);
        return id.map(s -> DAOFactoryManager.getDAO(GeneralConfigDAO.class).getById(s)).map(AutoCreateTableMappingBean::fromEntity).orElse(null);
    }

}
