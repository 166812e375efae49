/*
 * Implements the result-parameter controller over the session's DAO, converting between the
 * ScheduleResultParam bean that callers use and the entity that the DAO stores. Writes go from
 * bean to entity through createEntity; reads go from entity to bean through createBean.
 */
package com.fr.schedule.feature.controller;

import com.fr.schedule.base.bean.ScheduleResultParam;
import com.fr.schedule.base.controller.ScheduleResultParamController;
import com.fr.schedule.base.entity.ScheduleResultParamEntity;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

public class ScheduleResultParamControllerImpl extends AbstractController implements ScheduleResultParamController {

    public ScheduleResultParamControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public void add(ScheduleResultParam param) throws Exception {
        getSession().getScheduleResultParamEntityDAO().add(param.createEntity());
    }

    @Override
    public ScheduleResultParam getById(String id) throws Exception {
        ScheduleResultParamEntity entity = getSession().getScheduleResultParamEntityDAO().getById(id);
        // An id with no stored row gives null rather than an exception.
        return entity == null ? null : entity.createBean();
    }

    @Override
    public List<ScheduleResultParam> find(QueryCondition condition) throws Exception {
        // A fresh list of beans, one per entity in the DAO's order; empty when the condition
        // matches nothing.
        List<ScheduleResultParam> result = new ArrayList<ScheduleResultParam>();
        for (ScheduleResultParamEntity entity : getSession().getScheduleResultParamEntityDAO().find(condition)) {
            result.add(entity.createBean());
        }
        return result;
    }

    @Override
    public void remove(String id) throws Exception {
        // Removal here is by id, unlike the log and record controllers, which remove by condition.
        getSession().getScheduleResultParamEntityDAO().remove(id);
    }
}
