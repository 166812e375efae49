/*
 * Static builders for the Restriction kinds; the default variants read the result-set row limit
 * from system config on each call.
 */
package com.solberix.api.result.restriction;

import com.solberix.config.SystemConfigManager;

public class RestrictionFactory {

    public static Restriction rowRestriction(int rowRestriction) {
        return new RowRestrictionImpl(rowRestriction);
    }

    public static Restriction defaultRestriction() {
        return rowRestriction(SystemConfigManager.getSystemConfig().getResultSetRowLimit());
    }

    /**
     * colSize is passed along with the cell limit, so the restriction can relate cells to rows.
     */
    public static Restriction cellRestriction(long cellRestriction, int colSize) {
        return new CellRestrictionImpl(cellRestriction, colSize);
    }

    public static Restriction dashBoardRestriction(int rowRestriction) {
        return new DashboardRowRestriction(rowRestriction);
    }

    public static Restriction defaultDashBoardRestriction() {
        return dashBoardRestriction(SystemConfigManager.getSystemConfig().getResultSetRowLimit());
    }

    public static Restriction intellijRestriction() {
        return new IntellijRestriction();
    }
}
