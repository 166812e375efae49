/*
 * Interrupts the Excel import scene once the Integer metric exceeds INT_30W, so 300001 interrupts
 * and 300000 does not.
 */
package com.fr.interruption.impl;

import com.fr.interruption.AbstractCondition;
import com.fr.interruption.ConditionScene;

public class ExcelImportCondition extends AbstractCondition<Integer> {

    @Override
    public ConditionScene getScene() {
        return ExcelImportConditionScene.EXCEL_IMPORT;
    }

    @Override
    public boolean doInterrupt() {
        return this.metric > INT_30W;
    }

}
