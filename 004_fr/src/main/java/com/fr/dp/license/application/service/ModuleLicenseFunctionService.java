/*
 * Produces the LicenseBean describing one module's license and function points.
 */
package com.fr.dp.license.application.service;

import com.fr.dp.license.domain.entities.LicenseBean;

/**
 *
 * @description 功能点管理者
 */
public interface ModuleLicenseFunctionService {
    LicenseBean getModuleFunctionPoint();
}
