/*
 * Contract for work content keyed by work id: read the work file of a given version, which may
 * fail with IOException, or save a work entity under a publish version and get an entity back.
 */
package com.fr.dp.devwork.work.domain.repositories;

import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;

import java.io.IOException;

//work id -> work内容
public interface DataDevWorkRepository {
    WorkFileEntity getWorkFileEntity(String workId, String version) throws IOException;

    DataDevWorkEntity save(DataDevWorkEntity workFileDO, String publishVersion);

}
