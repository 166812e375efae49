/*
 * Base for namespace-scoped work configuration DAOs, storing each object as JSON in
 * DataDevPersistEntity rows under the concrete DAO's getNameSpace(). Every read hands the row to
 * the dataDevConfigUpgradeHandler bean with the row's recorded project version and the current one
 * before parsing into persistClass(), so the parse sees the upgraded entity. Writes and deletes
 * here pass no version, so they address the work's rows regardless of version.
 */
package com.fr.dp.devwork.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class AbstractDataDevConfigDAO<T extends BaseDO> implements FineDAO<T> {

    /**
     * Delegates to the id-based key, so an entity and its bare id lock on the same key.
     */
    @Override
    public String getLockKey(T t) {
        return this.getLockKey(t.id());
    }

    public List<T> getAll() {
        List<DataDevPersistEntity> entities = DPConfigAccessAdaptor.runQueryAction((daoContext) ->
                daoContext.getDAO(DataDevPersistDAO.class).getAll(getNameSpace())
        );
        return parseObjects(entities);
    }

    public boolean doRemove(final String id) {
        return DPConfigAccessAdaptor.runDMLAction((daoContext) -> {
            daoContext.getDAO(DataDevPersistDAO.class).remove(id, getNameSpace());
            return true;
        });
    }

    /**
     * Returns null when nothing matches; an upgrade error propagates instead of being logged.
     */
    @Override
    public T get(final String id) {
        DataDevPersistEntity entity = DPConfigAccessAdaptor.runQueryAction((daoContext) ->
                daoContext.getDAO(DataDevPersistDAO.class).get(id, getNameSpace())
        );
        if (entity != null) {
            this.upgrade(entity);
            return JsonUtil.parseToObject(entity.getValue(), persistClass());
        }
        return null;
    }

    @Override
    public boolean doPut(T t) {
        return DPConfigAccessAdaptor.runDMLAction((daoContext) -> {
            DataDevPersistDAO dao = daoContext.getDAO(DataDevPersistDAO.class);
            dao.saveOrUpdate(t, t.id(), getNameSpace());
            return true;
        });
    }

    /**
     * Fetches the upgrade handler once for the whole list. Null rows are skipped. A row whose
     * upgrade throws is logged with its workId, namespace and version and then dropped, so one bad
     * row shortens the result instead of failing it.
     */
    protected List<T> parseObjects(List<DataDevPersistEntity> entities) {
        UpgradeHandler upgradeHandler = SpringContext.getBean(
                "dataDevConfigUpgradeHandler", UpgradeHandler.class);

        return entities.stream().filter(Objects::nonNull)
                .map(e -> {
                    try {
                        this.upgrade(upgradeHandler, e);
                    } catch (Exception ex) {
                        DPLogger.getLogger().error(String.format("[DP-WORK-CONFIG-UPGRADE] workId {%s}, namespace {%s}, version {%s} update failed...",
                                e.getWorkId(), e.getNamespace(), e.getVersion()), ex);
                        return null;
                    }
                    return JsonUtil.parseToObject(e.getValue(), persistClass());
                }).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * 为单个实体升级工作流配置信息
     *
     * @param persistEntity 配置信息
     */
    protected void upgrade(DataDevPersistEntity persistEntity) {
        UpgradeHandler upgradeHandler = SpringContext.getBean(
                "dataDevConfigUpgradeHandler", UpgradeHandler.class);
        this.upgrade(upgradeHandler, persistEntity);
    }

    /**
     * When DPVersion cannot map the stored projectVersion, the row is parsed as stored, with no
     * upgrade.
     */
    private void upgrade(UpgradeHandler upgradeHandler, DataDevPersistEntity persistEntity) {
        DPVersion dpVersion = DPVersion.fromVersion(persistEntity.getProjectVersion());
        if (dpVersion != null) {
            upgradeHandler.upgrade(dpVersion, VersionManager.CURRENT_VERSION, persistEntity);
        }
    }

    protected abstract Class<T> persistClass();

}
