/*
 * Stores global parameters through GlobalParamDAO. save either creates a record, filling in id,
 * creator and create time when they are missing, or updates one, keeping its creator and create
 * time and adding a new update entry at the front. A save equal to the stored record returns that
 * record without writing. DYNAMIC parameters are forced to the STRING datatype and, when new, take
 * their name and value from the output configuration. Each written entity passes
 * DevGlobalParamCheckUtil first, and getAll returns records with the latest create time first.
 */
package com.fr.dp.devwork.param.application.services.impl;

import com.lorbenex.polars.utils.UUID;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamDO;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamUpdateDetailDO;
import com.fr.dp.devwork.param.domain.entities.dao.GlobalParamDAO;
import com.fr.dp.devwork.param.util.DevGlobalParamCheckUtil;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.services.GlobalParamService;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@Service
public class GlobalParamServiceImpl implements GlobalParamService {
    @Autowired
    GlobalParamDAO globalParamDAO;

    @Override
    public GlobalParamBean save(String username, GlobalParamBean bean) {
        GlobalParamDO newEntity = new GlobalParamDO(bean);
        GlobalParamDO oldEntity = globalParamDAO.get(bean.getId());

        // This applies to both new and existing records, so the equality check below already sees
        // the forced datatype.
        if ("DYNAMIC".equals(bean.getParamType())) {
            newEntity.setDatatype("STRING");
        }

        if (oldEntity == null) {
            if (StringUtils.isEmpty(newEntity.getId())) {
                newEntity.setId(UUID.randomUUID());
            }
            if (StringUtils.isEmpty(newEntity.getCreator())) {
                newEntity.setCreator(username);
            }
            // A create time of 0 is treated as unset and replaced with the current time.
            if (newEntity.getCreateTime() == 0L) {
                newEntity.setCreateTime(System.currentTimeMillis());
            }
            if ("DYNAMIC".equals(bean.getParamType())) {
                Configuration outputConf = Configuration.from(bean.getOutput());
                // Only the first output parameter entity is read; its value defaults to an empty
                // string when absent, while a missing name is passed on as returned.
                newEntity.setName(outputConf.getString("nodeContent.outputParamEntities[0].paramName"));
                newEntity.setValue(outputConf.getString("nodeContent.outputParamEntities[0].paramValue", ""));
            }
        } else {
            // No write happens and no update detail is recorded when GlobalParamDO.equals finds
            // nothing changed.
            if (newEntity.equals(oldEntity)) {
                return oldEntity.toBean();
            }

            newEntity.setCreator(oldEntity.getCreator());
            newEntity.setCreateTime(oldEntity.getCreateTime());

            List<GlobalParamUpdateDetailDO> updateDetail = oldEntity.getUpdateDetail();
            // Index 0 keeps the newest update first; the list taken from the old entity is
            // extended and reused for the new one.
            updateDetail.add(0, new GlobalParamUpdateDetailDO(username, System.currentTimeMillis()));

            newEntity.setUpdateDetail(updateDetail);
        }

        // The check runs before the put, so an entity that fails it is never stored.
        DevGlobalParamCheckUtil.checkGlobalParam(newEntity);

        globalParamDAO.put(newEntity);
        return newEntity.toBean();
    }

    @Override
    public List<GlobalParamBean> getAll() {
        // reversed() sorts larger timestamps first, so the most recently created parameters lead.
        return globalParamDAO.getAll().stream().map(GlobalParamDAO::toBean)
                .sorted(Comparator.comparing(GlobalParamBean::getCreateTime).reversed())
                .collect(Collectors.toList());
    }

    @Override
    public void delete(String id) {
        // Removes the record by id; nothing is checked here before the DAO call.
        globalParamDAO.remove(id);
    }
}
