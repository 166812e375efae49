package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.AbstractScheduleEntity;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * Access to the base output action rows, and by class to the rows of each action kind and of the
 * task extends.
 * <p>
 * An action has a base row and a row of its kind under the same id, and both classes share one
 * entity hierarchy, so the session may hold only one of them at a time: it is flushed and cleared
 * after each write of an action row and before each read.
 */
public class BaseOutputActionEntityDAO extends BaseDAO<BaseOutputActionEntity> {

    public BaseOutputActionEntityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<BaseOutputActionEntity> getEntityClass() {
        return BaseOutputActionEntity.class;
    }

    private void detachAll() {
        getSession().getSession().flush();
        getSession().getSession().clear();
    }

    @Override
    public void add(BaseOutputActionEntity entity) throws Exception {
        add((AbstractScheduleEntity) entity);
    }

    public void add(AbstractScheduleEntity entity) throws Exception {
        getSession().add(entity);
        if (entity instanceof BaseOutputActionEntity) {
            detachAll();
        }
    }

    @Override
    public void update(BaseOutputActionEntity entity) throws Exception {
        update((AbstractScheduleEntity) entity);
    }

    public void update(AbstractScheduleEntity entity) throws Exception {
        getSession().update(entity);
        if (entity instanceof BaseOutputActionEntity) {
            detachAll();
        }
    }

    @Override
    public List<BaseOutputActionEntity> find(QueryCondition condition) throws Exception {
        detachAll();
        return super.find(condition);
    }

    public <T extends AbstractScheduleEntity> List<T> find(QueryCondition condition, Class<T> entityClass) throws Exception {
        detachAll();
        return getSession().find(condition, entityClass);
    }

    public <T extends AbstractScheduleEntity> T getById(String id, Class<T> entityClass) throws Exception {
        detachAll();
        return getSession().findById(id, entityClass);
    }

    public void remove(String id, Class<? extends AbstractScheduleEntity> entityClass) throws Exception {
        remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)), entityClass);
    }

    public void remove(QueryCondition condition, Class<? extends AbstractScheduleEntity> entityClass) throws Exception {
        getSession().remove(condition, entityClass);
    }
}
