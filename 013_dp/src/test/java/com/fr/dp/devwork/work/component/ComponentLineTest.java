package com.fr.dp.devwork.work.component;

import com.fr.dp.devwork.work.line.dto.LineDto;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A line of a dev work becomes a scheduler relation: a line saved without a run condition lets its
 * downstream node run when the upstream one succeeds.
 */
class ComponentLineTest {

    @Test
    void lineWithoutConditionRunsOnSuccess() {
        LineDto dto = new LineDto();
        dto.setValue(Map.of("from", "a", "to", "b"));
        assertEquals("ON_SUCCESS", ComponentLine.of(dto).buildRelation().getCondition());
    }
}
