package com.solberix.api.result.restriction;

/**
 * The row limit of dashboard results; it behaves as the plain row limit.
 */
public class DashboardRowRestriction extends RowRestrictionImpl {

    public DashboardRowRestriction(int rowRestriction) {
        super(rowRestriction);
    }
}
