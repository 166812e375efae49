/*
 * Stores and loads GlobalParamDO records through GlobalParamBaseDAO. Writes run inside
 * DPConfigAccessAdaptor DML actions, and reads run inside query actions. Writes go through
 * toEntity. Reads serialize each entity to JSON bytes and parse them as GlobalParamDO, which
 * routes them through GlobalParamDoDeserializer to unpack config and updateDetail. The only state
 * the class holds is the constant namespace.
 */
package com.fr.dp.devwork.param.domain.entities.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamDO;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamUpdateDetailDO;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.domain.entities.GlobalParamEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 全局参数dao
 */
@Repository
public class GlobalParamDAO implements FineDAO<GlobalParamDO>{

    private static final String NAME_SPACE = "GlobalParamStore";

    @Override
    public String getNameSpace() {
        return NAME_SPACE;
    }

    @Override
    public String getLockKey(GlobalParamDO globalParamDO) {
        // The key joins the namespace and the parameter name without a separator, so a parameter
        // named "bizDate" locks on "GlobalParamStorebizDate". Two parameters with the same name
        // share one lock whatever their ids.
        return NAME_SPACE + globalParamDO.getName();
    }

    @Override
    public boolean doPut(GlobalParamDO globalParamDO) {
        GlobalParamEntity globalParamEntity = globalParamDO.toEntity();
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            // Writes the whole entity, including createTime as text and the config JSON built by
            // toEntity.
            daoContext.getDAO(GlobalParamBaseDAO.class).update(globalParamEntity);
            return null;
        });
        return true;
    }

    public boolean doRemove(String id) {
        // Deletes by id alone, with no lock key involved, and reports true in the same way as
        // doPut.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(GlobalParamBaseDAO.class).remove(id);
            return null;
        });
        return true;
    }

    @Override
    public GlobalParamDO get(String id) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id));
        GlobalParamEntity globalParamEntity = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(GlobalParamBaseDAO.class).findOne(queryCondition));
        // Returns null when no row matches the id. Otherwise the entity's JSON bytes are parsed
        // back into a GlobalParamDO, so every field the deserializer reads must be present in that
        // JSON.
        return globalParamEntity != null ? JsonUtil.parseToObject(JsonUtil.toByteArray(globalParamEntity), GlobalParamDO.class) : null;
    }

    public List<GlobalParamDO> getAll() {
        List<GlobalParamEntity> globalParamEntityList = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(GlobalParamBaseDAO.class).find(QueryFactory.create()));
        // Each row takes the same JSON round trip as get, so one row the deserializer cannot read
        // makes the whole call throw.
        return globalParamEntityList.stream().map(globalParamEntity ->
                JsonUtil.parseToObject(JsonUtil.toByteArray(globalParamEntity), GlobalParamDO.class))
                .collect(Collectors.toList());
    }

    /**
     * 转化为bean
     */
    public static GlobalParamBean toBean(GlobalParamDO globalParamDO) {
        // Builds the same bean as GlobalParamDO.toBean and has the same requirement that
        // updateDetail is not null.
        return new GlobalParamBean(globalParamDO.getId(), globalParamDO.getName(), globalParamDO.getDatatype(), globalParamDO.getValue()
                , globalParamDO.getCreator(), globalParamDO.getCreateTime()
                , globalParamDO.getUpdateDetail().stream().map(GlobalParamUpdateDetailDO::toBean).collect(Collectors.toList())
                , globalParamDO.getReader(), globalParamDO.getOutput(), globalParamDO.getParamType());
    }
}
