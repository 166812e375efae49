/*
 * Renders one dimension twice with different values for region. It checks that the dimension
 * returned by the second render shows south, so the first render with north did not fix the group
 * name for later renders.
 */
package com.fr.dp.query.group.dimension;

import com.fr.dp.param.StaticParameter;
import com.fr.dp.query.group.custom.CustomGroupContainer;
import com.fr.dp.query.group.custom.StringCustomGroupContainer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A custom-group dimension whose group name holds a parameter, rendered once per run.
 */
class CaseWhenDimensionTest {

    @Test
    void eachRenderFillsTheGroupNameFromItsOwnParameters() {
        StringCustomGroupContainer.CustomStringGroup group = new StringCustomGroupContainer.CustomStringGroup();
        group.setGroupName("${region}");
        group.setMembers(new String[]{"a"});
        StringCustomGroupContainer groups = new StringCustomGroupContainer();
        groups.setCustomGroups(List.of(group));
        CaseWhenDimension dimension = new CaseWhenDimension();
        dimension.setGroupData((CustomGroupContainer) groups);

        dimension.renderParam(List.of(StaticParameter.of("region", "north")));
        // renderParam returns a dimension, cast back here, and the assertion reads the group name
        // from this returned dimension rather than the original.
        CaseWhenDimension second = (CaseWhenDimension) dimension.renderParam(List.of(StaticParameter.of("region", "south")));

        assertEquals("south", second.getGroupData().getCustomGroups().get(0).getGroupName());
    }
}
