/*
 * Turns a schedule rule into a ScheduleRule, either from its incoming DTO or from stored JSON,
 * with one constant per schedule type. Each constant overrides both of methods, so callers pick
 * the type first and then call of. Only TIME builds rules; EVENT rejects both inputs.
 */
package com.fr.dp.plan.domain.valueobject;

import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.schedule.time.TimeScheduleRule;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.util.UUID;

public enum ScheduleType {

    TIME {
        @Override
        public ScheduleRule of(ScheduleRuleDTO scheduleRuleDTO) {

            // The caller must pass a TimeScheduleRuleDTO; any other ScheduleRuleDTO subtype fails
            // here with a ClassCastException.
            TimeScheduleRuleDTO timeScheduleRuleDTO = (TimeScheduleRuleDTO)scheduleRuleDTO;
            TimeScheduleRule timeScheduleRule = new TimeScheduleRule();
            timeScheduleRule.setStartTime(timeScheduleRuleDTO.getStartTime());
            timeScheduleRule.setEndTime(timeScheduleRuleDTO.getEndTime());
            timeScheduleRule.setFrequency(timeScheduleRuleDTO.getFrequency());
            // Only CLOSED turns the schedule off; every other status, and a missing one, leaves it
            // open.
            timeScheduleRule.setScheduleOpen(timeScheduleRuleDTO.getStatus() != ScheduleStatus.CLOSED);
            // A rule arriving without an id gets a new random UUID, while one that already has an
            // id keeps it.
            timeScheduleRule.setId(StringUtils.isEmpty(timeScheduleRuleDTO.getId()) ? UUID.randomUUID().toString() : timeScheduleRuleDTO.getId());

            timeScheduleRule.setCalendar(((TimeScheduleRuleDTO) scheduleRuleDTO).getCalendar());

            return timeScheduleRule;
        }

        @Override
        public ScheduleRule of(String jsonStr) {
            // Rebuilds a stored time rule straight from its JSON form, without going through the
            // DTO mapping above.
            return JsonUtil.parseToObject(jsonStr, TimeScheduleRule.class);
        }
    },
    /**
     * Both EVENT conversions throw UnsupportedOperationException, so event rules cannot be built
     * through this enum.
     */
    EVENT {
        @Override
        public ScheduleRule of(ScheduleRuleDTO scheduleRuleDTO) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ScheduleRule of(String jsonStr) {
            throw new UnsupportedOperationException();
        }
    };

    public abstract ScheduleRule of(ScheduleRuleDTO scheduleRuleDTO);
    public abstract ScheduleRule of(String jsonStr);
}
