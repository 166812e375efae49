/*
 * Spring component for COLUMN_SELECT steps. It builds a ColumnSelectEntity from the deleteColumns
 * name list and the changeColumns configuration list, then has the first frame in frameMap apply
 * that selection under stepId.
 */
package com.fr.dp.etl.operator.impl.columnselect;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemoryColumnSelectHandler implements MemoryHandler {

    @Override
    public String getType() {
        return "COLUMN_SELECT";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        ColumnSelectEntity columnSelectEntity = new ColumnSelectEntity(
                configuration.getList("deleteColumns", String.class),
                configuration.getListConfiguration("changeColumns"));
        // Only one input is read; when frameMap has several entries, which one is read depends on
        // the map's iteration order.
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.columnSelect(stepId, columnSelectEntity);
    }
}
