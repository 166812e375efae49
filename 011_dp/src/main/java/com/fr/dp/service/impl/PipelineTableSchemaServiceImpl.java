/*
 * Passes pipeline table-schema reads, saves and deletes straight to PipelineTableSchemaDAO, keyed
 * by task id or record id. No checks or changes are added.
 */
package com.fr.dp.service.impl;

import com.fr.dp.conf.dao.PipelineTableSchemaDAO;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.service.PipelineTableSchemaService;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class PipelineTableSchemaServiceImpl implements PipelineTableSchemaService {

    @Autowired
    private PipelineTableSchemaDAO dao;

    @Override
    public List<PipelineTableSchemaEntity> getByTaskId(String taskId) {
        return dao.getByTaskId(taskId);
    }

    @Override
    public void saveOrUpdateTableSchemas(List<PipelineTableSchemaEntity> entities) {
        dao.saveOrUpdate(entities);
    }

    /**
     * Unlike the list save, this passes the caller's DAOContext through to the DAO.
     */
    @Override
    public void saveOrUpdateTableSchema(PipelineTableSchemaEntity entity, DAOContext daoContext) {
        dao.saveOrUpdate(entity, daoContext);
    }

    @Override
    public void delete(String id) {
        dao.deleteById(id);
    }

    /**
     * Removes every schema record of one task, while delete removes a single record by its own id.
     */
    @Override
    public void deleteTask(String taskId) {
        dao.deleteByTaskId(taskId);
    }
}
