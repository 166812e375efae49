/*
 * Runs the shared missing-field check, then rejects queries that contain a window when the table's
 * database cannot evaluate window functions.
 */
package com.solberix.selector.helper.formula.window.check;

import com.solberix.exception.WindowDBUnsupportedException;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.translator.window.WindowFunctionHelper;

public class DirectWindowCalculateBeforeChecker implements BeforeCalculateChecker {
    private final WindowCalculateBeforeChecker windowCalculateBeforeChecker;

    public DirectWindowCalculateBeforeChecker(WindowCalculateBeforeChecker windowCalculateBeforeChecker) {
        this.windowCalculateBeforeChecker = windowCalculateBeforeChecker;
    }

    @Override
    public void check(HyperCriteria criteria) {
        // Must run first: it sets the window flag that the capability check reads.
        windowCalculateBeforeChecker.checkFieldAbsent(criteria);
        checkDirectDBAbility(criteria);
    }

    private void checkDirectDBAbility(HyperCriteria criteria) {
        boolean supportWindow = WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(criteria.getTable());
        // Throws only when a window is present and the table check reports no support.
        if (windowCalculateBeforeChecker.hasWindow() && !supportWindow) {
            throw new WindowDBUnsupportedException();
        }
    }
}
