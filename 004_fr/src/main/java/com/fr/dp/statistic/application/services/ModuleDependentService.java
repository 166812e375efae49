/*
 * Describes a module by name and registration state; per-user edit history defaults to an empty
 * list unless an implementation overrides it.
 */
package com.fr.dp.statistic.application.services;

import com.fr.dp.statistic.interfaces.dto.TaskEditHistoryDTO;

import java.util.Collections;
import java.util.List;

public interface ModuleDependentService {

    String getModuleName();

    boolean registered();

    default List<TaskEditHistoryDTO> getEditHistory(String userId) throws Exception {
        return Collections.emptyList();
    }
}
