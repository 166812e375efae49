/*
 * Two sort directions, used as DataManageInfoRequestBean's sortType.
 */
package com.solberix.burger.api.request.configuration.datamanage;

public enum SortType {
    ASC,DESC
}
