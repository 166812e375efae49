/*
 * Pluggable contract that takes a request naming a database table and returns that table's
 * operator steps along with an int status.
 */
package com.solberix.api.fdl.provider;

import com.solberix.api.fdl.provider.bean.request.FDLTableInfoRequestBean;
import com.solberix.api.fdl.provider.bean.response.FDLTableInfoResponseBean;
import com.fr.stable.fun.mark.Immutable;

/**
 * 获取表结构结构
 */
public interface FDLProvider extends Immutable {
    String XML_TAG = "FDLProvider";
    int CURRENT_LEVEL = 1;

    FDLTableInfoResponseBean getTableInfo(FDLTableInfoRequestBean requestBean);
}
