/*
 * Builds the common module's function-point payload: one DatasourceFunctionBean per registered
 * datasource type, holding its pipeline read mode and support flag. Its state comes from the
 * injected common state service, whose isSupport always returns true.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.config.domain.entities.DPFeaturesConfig;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.facade.DatasourceFacades;
import com.fr.dp.license.application.service.AbstractLicenceFunctionService;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.license.domain.entities.CommonFunctionPointBean;
import com.fr.dp.license.domain.entities.DatasourceFunctionBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.Map;

/**
 *
 * @description 公共功能点管理者
 */

@Service
public class CommonLicenceFunctionService extends AbstractLicenceFunctionService {

    /**
     * The qualifier matches Spring's default bean name for CommonLicenseStateService, so that
     * class is injected rather than another LicenseStateService.
     */
    @Autowired
    @Qualifier("commonLicenseStateService")
    private LicenseStateService licenseStateService;

    @Override
    protected LicenseStateService getLicenseStateService() {
        return licenseStateService;
    }

    @Override
    protected Object getFunctionBean() {
        // Read on every call, so a configuration change shows up in the next bean built.
        boolean txEnabled = DPFeaturesConfig.getInstance().isTransactionDBNodeEnable();
        CommonFunctionPointBean homeFunctionPointBean = new CommonFunctionPointBean();
        Map<String, String> supportTxDatasourceTypeMap = DatasourceType.INSTANCE.getSupportTxDatasourceTypeMap();
        DatasourceFacades.getInstance().getAll()
                .forEach((dsType, facade) -> {
                    DatasourceFunctionBean datasourceFunctionBean = new DatasourceFunctionBean();
                    datasourceFunctionBean.setPipelineReadMode(facade.supportPipelineReadMode());
                    datasourceFunctionBean.setSupport(facade.isSupport());
                    homeFunctionPointBean.getDatasource().put(dsType, datasourceFunctionBean);
                    // When transactional nodes are enabled, a type with a transactional
                    // counterpart is listed a second time under the mapped key. Both keys share
                    // the same bean object, so for a type A mapped to B, entries A and B are
                    // identical.
                    if (txEnabled && supportTxDatasourceTypeMap.containsKey(dsType)) {
                        homeFunctionPointBean.getDatasource().put(supportTxDatasourceTypeMap.get(dsType), datasourceFunctionBean);
                    }
                });
        return homeFunctionPointBean;
    }

    @Override
    public String moduleName() {
        return "common";
    }
}
