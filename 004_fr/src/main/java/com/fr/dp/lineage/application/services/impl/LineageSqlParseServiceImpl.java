/*
 * Extracts the table resources a SQL statement refers to through LineageUtil, using the data
 * source type and the connection name. getTableNodesFromSql then turns each resource into a
 * lineage node keyed by the resource's id and tagged with the connection name. When extraction
 * throws, the statement is stored through the SQL repository and the same exception is rethrown to
 * the caller. noRollbackFor keeps that stored row from being rolled back by the exception.
 */
package com.fr.dp.lineage.application.services.impl;

import com.fr.dp.lineage.application.services.LineageSqlParseService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.repositories.LineageSqlRepository;
import com.fr.dp.lineage.domain.repositories.po.LineageSqlPO;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.stream.Collectors;

@Service
public class LineageSqlParseServiceImpl implements LineageSqlParseService {
    @Autowired
    private LineageSqlRepository sqlRepository;

    @Override
    @Transactional(noRollbackFor = Exception.class)
    public List<LineageNodeEntity> getTableNodesFromSql(String sql, String dsType, String connectionName) {
        // This is a self-call, so it goes through no proxy; the transaction of this method
        // therefore covers the insert made on failure.
        return getTableResourceFromSql(sql, dsType, connectionName).stream()
                .map(e -> new LineageNodeEntity(e.getResourceId(), e, connectionName))
                .collect(Collectors.toList());
    }

    @Override
    @Transactional(noRollbackFor = Exception.class)
    public List<TableResourceVO> getTableResourceFromSql(String sql, String dsType, String connectionName) {
        try {
            return LineageUtil.getTableResourceFromSql(sql, dsType, connectionName);
        } catch (Exception e) {
            sqlRepository.add(LineageSqlPO.create(sql));
            throw e;
        }
    }
}
