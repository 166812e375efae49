/*
 * Upgrades an old delete node that has no markValue setting into a comparison node and a delete
 * writer, and checks that both use the same "removed" mark.
 */
package com.fr.dp.upgrade.adaptor.adaptorV14;

import com.fr.dp.util.Configuration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Upgrade of an old delete node into a comparison node and a delete writer.
 */
class DeleteNodeAdaptorV14Test {

    @Test
    void comparisonMarksRemovedRowsWithTheValueTheWriterDeletes() {
        // An old delete node with no markValue setting.
        DeleteNodeAdaptorV14 adaptor = new DeleteNodeAdaptorV14(Configuration.from(
                "{\"id\":\"d1\",\"name\":\"delete\",\"toTable\":\"t\",\"deleteMode\":0,"
                        + "\"originCondition\":[\"id\"],\"targetCondition\":[\"tid\"]}"));
        // These two configurations are the comparison node's inputs: the original reader and the
        // target.
        Configuration original = Configuration.from("{\"nodeContent\":{\"id\":\"r1\",\"name\":\"reader\"}}");
        Configuration target = Configuration.from("{\"nodeContent\":{\"id\":\"r2\",\"name\":\"target\"}}");

        Configuration comparison = adaptor.getComparisonNode(original, target);
        Configuration writer = adaptor.getTargetWriter();

        // The writer deletes rows by the removed mark value, so the comparison must tag removed
        // rows with exactly the same value the writer looks for.
        assertEquals(writer.getString("nodeContent.writeConfig.relationMarkValues.removed"),
                comparison.getString("nodeContent.relationMark.removed"));
    }
}
