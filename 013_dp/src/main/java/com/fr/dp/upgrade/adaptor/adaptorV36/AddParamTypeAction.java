/*
 * Upgrade step for V36 that fills in a missing parameter type on stored global parameters. It
 * loads every global parameter through the injected DAO. Each parameter whose type is empty or the
 * text "null" is set to STATIC, logged and saved back one at a time.
 */
package com.fr.dp.upgrade.adaptor.adaptorV36;

import com.fr.dp.devwork.param.domain.dataobject.GlobalParamDO;
import com.fr.dp.devwork.param.domain.entities.dao.GlobalParamDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class AddParamTypeAction extends AbstractDevAdaptorAction {
    @Autowired
    private GlobalParamDAO dao;

    @Override
    public void doAction(DPVersion sourceVersion) {
        List<GlobalParamDO> allParams = dao.getAll();
        allParams.forEach(param -> {
            // Parameters that already carry any other type are left alone, so running this step
            // again changes nothing.
            if (StringUtils.isEmpty(param.getParamType()) || "null".equals(param.getParamType())) {
                param.setParamType("STATIC");
                DPLogger.getLogger().info("Update history global param {}", param.getName());
                dao.update(param);
            }
        });
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V36;
    }
}
