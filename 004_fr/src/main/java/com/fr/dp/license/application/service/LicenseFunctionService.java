/*
 * Collects the license beans of every module into one list.
 */
package com.fr.dp.license.application.service;

import com.fr.dp.license.domain.entities.LicenseBean;

import java.util.List;

/**
 *
 * @description 功能点管理者
 */
public interface LicenseFunctionService {
    List<LicenseBean> getLicenseBean();
}
