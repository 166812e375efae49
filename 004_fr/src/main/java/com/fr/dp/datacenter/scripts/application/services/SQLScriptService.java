/*
 * Lists, saves and deletes stored SQL scripts while keeping a separate update-log table in step.
 * Listing attaches each script's log entries as modify info; saving appends one log record with
 * the username and current time whenever a script is added or changed; deleting removes the script
 * and then its log entries.
 */
package com.fr.dp.datacenter.scripts.application.services;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptUpdateLogPersistEntity;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptDAO;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptUpdateLogDAO;
import com.fr.dp.datacenter.scripts.interfaces.dto.SQLScriptDTO;
import com.fr.dp.datacenter.scripts.interfaces.dto.SQLScriptUpdateLogDTO;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@Service
public class SQLScriptService {
    @Autowired
    private SQLScriptDAO sqlScriptDAO;
    @Autowired
    private SQLScriptUpdateLogDAO sqlScriptUpdateLogDAO;

    /**
     * An empty or null connection lists all scripts; otherwise only scripts for that connection,
     * ordered as asc requests.
     */
    public List<SQLScriptDTO> getScriptsByConnection(String connection, boolean asc) {
        List<SQLScriptPersistEntity> list = StringUtils.isNotEmpty(connection)
                ? sqlScriptDAO.getAllByConnection(connection, asc)
                : sqlScriptDAO.getAll(asc);
        // peek mutates each DTO, running one log lookup per script, so listing n scripts makes n+1
        // DAO calls.
        return list.stream().map(SQLScriptDTO::fromEntity).peek(sqlScriptDTO ->
                sqlScriptDTO.setModifyInfo(
                        sqlScriptUpdateLogDAO.getByScript(sqlScriptDTO.getId()).stream()
                                .map(SQLScriptUpdateLogDTO::fromEntity).collect(Collectors.toList()))).collect(Collectors.toList());
    }

    public void saveScript(String username, SQLScriptDTO script) {
        // The license check runs before any write.
        DPServiceFactory.getService("datacenterLicenseStateService",
                LicenseStateService.class).checkSupport();
        SQLScriptPersistEntity entity = script.toEntity();
        boolean changed = true;
        // No id means a new script: a random UUID becomes its id and the caller becomes creator.
        if (StringUtils.isEmpty(script.getId())) {
            entity.setId(UUID.randomUUID().toString());
            entity.setCreator(username);
            sqlScriptDAO.add(entity);
        } else {
            SQLScriptPersistEntity oldEntity = sqlScriptDAO.getById(script.getId());
            // An id that is not stored yet is added under that same id, so client-chosen ids are
            // kept.
            if (null == oldEntity) {
                entity.setCreator(username);
                sqlScriptDAO.add(entity);
            } else {
                SQLScriptDTO oldScript = SQLScriptDTO.fromEntity(oldEntity);
                // Compared through SQLScriptDTO.equals; an equal script is neither saved nor
                // logged, so resaving unchanged content adds no log entry.
                if (script.equals(oldScript)) {
                    changed = false;
                } else {
                    sqlScriptDAO.save(entity);
                }
            }
        }
        if (changed) {
            // For new scripts entity.getId() is the UUID generated above, so the log links to the
            // stored row.
            sqlScriptUpdateLogDAO.add(new SQLScriptUpdateLogPersistEntity(
                    UUID.randomUUID().toString(),
                    entity.getId(),
                    username,
                    System.currentTimeMillis()
            ));
        }
    }

    /**
     * Removes the script first, then all of its log entries by script id.
     */
    public void deleteScript(SQLScriptDTO script) {
        sqlScriptDAO.deleteById(script.getId());
        sqlScriptUpdateLogDAO.deleteByScriptId(script.getId());
    }
}
