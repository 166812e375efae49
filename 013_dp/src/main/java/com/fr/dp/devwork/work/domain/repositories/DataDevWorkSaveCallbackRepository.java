/*
 * Contract that takes a work file data object together with a version string through save.
 */
package com.fr.dp.devwork.work.domain.repositories;

import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;

public interface DataDevWorkSaveCallbackRepository {
    void save(WorkFileDO workFileDO, String version);
}
