/*
 * Loads and saves work files by combining a file DAO, the catalog node repository and a save
 * callback repository. Reading joins the stored file for an id and version with that node's
 * catalog name. Saving writes the workbook through the DAO first and then passes it to the
 * callback repository.
 */
package com.fr.dp.devwork.work.domain.repositories.impl;

import com.fr.dp.devwork.catalog.domain.repositories.DataDevCatalogNodeRepository;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkSaveCallbackRepository;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.io.IOException;

@Repository
public class DataDevWorkRepositoryImpl implements DataDevWorkRepository {

	private @Autowired
	DataDevWorkFileDAO workFileDAO;
	private @Autowired
	DataDevCatalogNodeRepository nodeRepository;
	@Autowired
	DataDevWorkSaveCallbackRepository workSaveCallbackRepository;

	@Override
	public WorkFileEntity getWorkFileEntity(String id, String version) throws IOException {
		// The entity is built from two sources: the file content for the requested version, and
		// the node name, which is looked up by id alone whatever the version.
		WorkFileDO workFileDO = workFileDAO.getWorkFile(id, version);
		return WorkFileEntity.of(workFileDO, nodeRepository.getNodeName(id));
	}

	@Override
	public DataDevWorkEntity save(DataDevWorkEntity workEntity, String version) {
		workFileDAO.save(WorkFileDO.of(workEntity.getWorkBook()), version);
		// Runs only after the DAO save returns, so if that save throws, the callback is skipped.
		// Each call builds its own WorkFileDO from the workbook, and the input entity is returned
		// as given.
		workSaveCallbackRepository.save(WorkFileDO.of(workEntity.getWorkBook()), version);
		return workEntity;
	}
}
