/*
 * Identifies the pipeline module to the module license-state base through the module key
 * FDL_PIPELINE and the PIPELINE_TASK feature.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.ModuleLicenseStateService;
import com.fr.third.springframework.stereotype.Service;

/**
 * pipeline manager获取版本信息的service
 *
 */
@Service
public class PipelineLicenseStateService extends ModuleLicenseStateService  {
    protected String getModuleName() {
        return "FDL_PIPELINE";
    }

    protected VT4DP moduleBasicFunction() {
        return VT4DP.PIPELINE_TASK;
    }
}
