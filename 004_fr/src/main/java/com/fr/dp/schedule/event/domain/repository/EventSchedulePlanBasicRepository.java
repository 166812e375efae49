/*
 * Declares persistence operations for plan basic records, keyed by a String plan id: lookup of one
 * or several plans, a full listing, save, and delete by plan id.
 */
package com.fr.dp.schedule.event.domain.repository;

import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanBasicEntity;

import java.util.List;
import java.util.Set;

public interface EventSchedulePlanBasicRepository {
    public EventSchedulePlanBasicEntity getEventScheduleByPlanId(String planId);

    public List<EventSchedulePlanBasicEntity> getAllEventSchedule();

    public void deletePlan(String planId);

    public void saveEventSchedule(EventSchedulePlanBasicEntity eventSchedulePlanBasicEntity);

    /**
     * Batch form of getEventScheduleByPlanId; a Set has no defined order, so match results by plan
     * id, not by position.
     */
    public List<EventSchedulePlanBasicEntity> getEventScheduleByPlanIds(Set<String> planIds);
}
