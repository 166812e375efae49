/*
 * Provides data access for plan schedule rows on a DAOSession, built per use as a prototype bean.
 * Each query turns any failure into a FineDPException with its own PlanErrorCode. put is an upsert
 * keyed by planId. The update path copies the stored row's id and add time onto the incoming
 * entity, so the add time set when a row was created is kept. getAllPlanDetails reads only the
 * planDetail column and parses its JSON text into PlanDetail objects.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.LikeRestriction;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@DPBean
@DPScope(value = "prototype")
@DPBaseDAO
public class PlanScheduleBaseDAO extends BaseDAO<PlanSchedulePersistEntity> {
    /**
     * The session comes from the caller's DAO context, so an instance serves that one session.
     */
    public PlanScheduleBaseDAO(DAOSession session) {
        super(session);
    }

    public boolean deleteByPlanId(String planId){
        try {
            // Removes the plan's schedule row; returns true or throws, never false.
            remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("planId", planId)));
            return true;
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.DELETE_PLAN_ERROR, e);
        }
    }

    public PlanSchedulePersistEntity getByPlanId(String planId){
        try {
            // Returns a single row; put treats a null result as "no row for this plan yet".
            return findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("planId", planId)));
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_PLAN_ERROR, e);
        }
    }

    /**
     * Inserts when no row exists for the plan and updates it otherwise; lookup failures are
     * wrapped again under PUT_PLAN_ERROR.
     */
    public boolean put(PlanSchedulePersistEntity entity) {
        try {
            PlanSchedulePersistEntity oldEntity = getByPlanId(entity.getPlanId());
            // A default add time applies only on insert, because the update branch replaces it
            // with the stored value.
            if (StringUtils.isEmpty(entity.getAddTime())) {
                entity.setAddTime(TimeUtil.format(System.currentTimeMillis()));
            }

            if (oldEntity == null) {
                add(entity);
            } else {
                update(entity, oldEntity);
            }
            return true;
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.PUT_PLAN_ERROR, e);
        }
    }

    @Override
    public void update(PlanSchedulePersistEntity entity) {
        try {
            PlanSchedulePersistEntity oldEntity = getByPlanId(entity.getPlanId());
            update(entity, oldEntity);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.UPDATE_PLAN_ERROR, e);
        }
    }

    private void update(PlanSchedulePersistEntity newEntity, PlanSchedulePersistEntity oldEntity) throws Exception {
        // Copying the stored id makes the base update target the existing row; copying addTime
        // keeps the creation time over any value the caller sent.
        newEntity.setId(oldEntity.getId());
        newEntity.setAddTime(oldEntity.getAddTime());
        super.update(newEntity);
    }


    public PlanSchedulePersistEntity getByScheduleId(String scheduleId) {
        try {
            return findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("scheduleId", scheduleId)));
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_PLAN_BY_SCHEDULE_ID_ERROR, e);
        }
    }

    public List<PlanSchedulePersistEntity> getAll() {
        try {
            return find(QueryFactory.create());
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_ALL_PLAN_ERROR, e);
        }
    }

    public List<PlanSchedulePersistEntity> getByScheduleType(String scheduleType) {
        try {
            return find(QueryFactory.create().addRestriction(RestrictionFactory.eq("scheduleType", scheduleType)));
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_PLAN_SCHEDULE_BY_TYPE_ERROR, e);
        }
    }

    public List<PlanDetail> getAllPlanDetails() {
        try {
            // Reads only the planDetail column; each value is expected to be a JSON string, and a
            // failed cast or parse is reported as GET_ALL_PLAN_DETAIL_ERROR.
            List<Object> planDetail = findInProjection(QueryFactory.create(), new DataColumn[]{new DataColumn("planDetail")});
            return planDetail.stream().map(e -> JsonUtil.parseToObject((String) e, PlanDetail.class)).collect(Collectors.toList());
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_ALL_PLAN_DETAIL_ERROR, e);
        }
    }

    /**
     * Builds a single IN condition over the given ids; PlanQueryDAO splits large id sets before
     * calling this.
     */
    public List<PlanSchedulePersistEntity> getByPlanIds(Set<String> planIds) {
        try {
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(new InRestriction("planId", planIds));

            return find(condition);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_PLAN_SCHEDULE_BY_IDS_ERROR, e);
        }
    }

    @Override
    protected Class<PlanSchedulePersistEntity> getEntityClass() {
        // Tells BaseDAO which entity type its find, add, update and remove calls map to.
        return PlanSchedulePersistEntity.class;
    }

    /**
     * Returns full schedule rows whose schedule column matches the calendar id through a
     * LikeRestriction, not only plan ids.
     */
    public List<PlanSchedulePersistEntity> getPlanIdsDependencyOnCalendar(String calId) {
        try {
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(new LikeRestriction("schedule", calId));

            return find(condition);
        } catch (Exception e) {
            throw FineDPException.asException(PlanErrorCode.GET_PLANS_DEPENDENCY_ON_CALENDAR_ERROR, e);
        }
    }
}
