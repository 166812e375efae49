package com.fr.data.desensitize.manage;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;

import java.util.Set;

/**
 * Masks the data of table datas for users according to their roles.
 */
public interface DesensitizationManager {

    /**
     * @return whether the table data has masking switched on
     */
    boolean needDesensitize(TableData tableData, Set<String> userRoleIds);

    /**
     * @return a model showing the query result with the columns masked for a user with the roles
     */
    DataModel desensitizeDataModel(TableData tableData, DataModel queryDataModel, Set<String> userRoleIds);
}
