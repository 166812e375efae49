/*
 * Raised for an unsupported join condition; the SQL text of the condition is put into a localized
 * template.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

/**
 * @Description :runtime exception, due to join contain non-equal criteria
 */
public class FastJoinFilterBadCriteriaException extends DSException {

    public FastJoinFilterBadCriteriaException(String conditionSQL) {
        super(buildErrorMessage(conditionSQL));
    }

    /**
     * Static so that it can run inside super(...) before the instance exists; the SQL fills the
     * template's single argument.
     */
    private static String buildErrorMessage(String conditionSQL) {
        return InterProviderFactory.getProvider()
                .getLocText("BI-Spider-Exception-FastJoinFilterBadCriteria", new String[]{conditionSQL});
    }
}
