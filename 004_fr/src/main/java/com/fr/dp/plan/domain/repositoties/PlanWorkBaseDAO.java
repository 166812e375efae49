/*
 * Runs basic add, update, delete and find operations on plan-to-work relation rows, each row
 * identified by a planId and workId pair. Every public operation wraps any exception in a
 * FineDPException with a plan error code naming the operation, so callers see one exception type.
 * It never checks whether the referenced work still exists; PlanWorkQueryDAO, which obtains this
 * class from a DAO context, does that filtering instead. The constructor takes the DAO session
 * that the inherited BaseDAO methods run against.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;

import java.util.List;
import java.util.Set;

/**
 * 描述：增、删、改、查。不会对作业有效性做校验
 * 作业有效性校验在查询DAO中处理
 */
@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PlanWorkBaseDAO extends BaseDAO<PlanWorkPersistEntity> {

    public PlanWorkBaseDAO(DAOSession session) {
        super(session);
    }

    /**
     * Removes every relation of one plan with a single condition; it returns true or throws, never
     * false.
     */
    public boolean deleteByPlanId(String id) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("planId", id));
        try {
            this.remove(condition);
            return true;
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.DELETE_WORK_PLAN_RELATION_BY_PLAN_ID_ERROR, e);
        }
    }

    /**
     * Removes only the relation matching both planId and workId.
     */
    public boolean deleteByKey(String planId, String workId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("planId", planId))
                .addRestriction(RestrictionFactory.eq("workId", workId));
        try {
            this.remove(condition);
            return true;
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.DELETE_WORK_PLAN_RELATION_BY_KEY_ERROR, e);
        }
    }

    /**
     * Returns all relations of a plan without any check that their works still exist.
     */
    public List<PlanWorkPersistEntity> getByPlanId(String planId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("planId", planId));
        try {
            return this.find(condition);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_WORK_PLAN_RELATION_BY_PLAN_ID_ERROR, e);
        }
    }

    /**
     * Returns every relation that points at this work, across all plans.
     */
    public List<PlanWorkPersistEntity> getByWorkId(String workId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("workId", workId));
        try {
            return this.find(condition);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_WORK_PLAN_RELATION_BY_WORK_ID_ERROR, e);
        }
    }

    /**
     * Upsert keyed on the planId and workId pair: with no existing row the entity is added;
     * otherwise the existing row's id is copied onto the passed entity so update targets that row
     * instead of adding a second one. The caller's entity object is changed in that update case.
     */
    public void put(PlanWorkPersistEntity entity) {
        try {
            PlanWorkPersistEntity oldEntity = this.findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("planId", entity.getPlanId()))
                    .addRestriction(RestrictionFactory.eq("workId", entity.getWorkId())));
            if (oldEntity == null) {
                this.add(entity);
            } else {
                entity.setId(oldEntity.getId());
                this.update(entity);
            }
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.PUT_WORK_PLAN_RELATION_ERROR, e);
        }
    }

    /**
     * Unlike put, updates directly with whatever id the entity already carries, without looking up
     * an existing row.
     */
    public void doUpdate(PlanWorkPersistEntity entity) {
        try {
            this.update(entity);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.UPDATE_WORK_PLAN_RELATION_ERROR, e);
        }
    }

    /**
     * Adds without looking for an existing planId and workId pair, unlike put.
     */
    public void doAdd(PlanWorkPersistEntity entity) {
        try {
            this.add(entity);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.ADD_WORK_PLAN_RELATION_ERROR, e);
        }
    }

    @Override
    protected Class<PlanWorkPersistEntity> getEntityClass() {
        return PlanWorkPersistEntity.class;
    }

    /**
     * Failures are reported with the same error code as getByWorkId.
     */
    public List<PlanWorkPersistEntity> getByWorkIds(Set<String> workIds) {
        try {
            return this.find(QueryFactory.create().addRestriction(RestrictionFactory.in("workId", workIds)));
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_WORK_PLAN_RELATION_BY_WORK_ID_ERROR, e);
        }
    }

    /**
     * Builds the same kind of in-set condition as getByWorkIds, here as an InRestriction on
     * planId.
     */
    public List<PlanWorkPersistEntity> getByPlanIds(Set<String> planIds) {
        try {
            return this.find(QueryFactory.create().addRestriction(new InRestriction("planId", planIds)));
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_WORK_PLAN_RELATION_BY_PLAN_IDS_ERROR, e);
        }
    }

    public List<PlanWorkPersistEntity> getAll() {
        try {
            // An empty condition returns every relation row; failures are reported under the
            // get-all-plan error code.
            return this.find(QueryFactory.create());
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_ALL_PLAN_ERROR, e);
        }
    }
}
