/*
 * Keeps two lists of parameter names: a filter list that can grow and a fixed record list.
 * putFilterParameters appends to the filter list by building a new array and swapping the static
 * reference.
 */
package com.fr.stable;

public class BaseSessionFilterParameterManager {
    /**
     * Reassigned rather than changed in place on each append, so an array returned earlier by
     * getFilterParameters keeps its old contents.
     */
    private static String[] FILETER_PARAMETERS = new String[]{
            "fine_username",
            "fr_username",
            "fine_role",
            "fr_authority",
            "fine_position",
            "fr_userposition",
            "fr_from",
            "fr_current_privilege_loader",
            "XXX"
    };

    private static final String[] RECORD_FILTER_PARAMETERS = new String[]{"fine_auth_token", "fine_password"};

    /**
     * Synchronized so that concurrent appends do not lose names; duplicates are not checked and
     * are kept. An empty input leaves the list unchanged. For example, 9 existing names plus 2 new
     * ones give an 11-element array with the new names last.
     */
    public synchronized static void putFilterParameters(String[] filterParameters) {
        if (ArrayUtils.isEmpty(filterParameters)) {
            return;
        }
        String[] newParas = new String[FILETER_PARAMETERS.length + filterParameters.length];
        System.arraycopy(FILETER_PARAMETERS, 0, newParas, 0, FILETER_PARAMETERS.length);
        System.arraycopy(filterParameters, 0, newParas, FILETER_PARAMETERS.length, filterParameters.length);
        FILETER_PARAMETERS = newParas;
    }

    public static String[] getFilterParameters() {
        return FILETER_PARAMETERS;
    }

    /**
     * 需要加入反复预览的filter中的参数
     *
     * @return 参数数组
     */
    public static String[] getRecordFilterParameters() {
        return RECORD_FILTER_PARAMETERS;
    }
}
