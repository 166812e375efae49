/*
 * Works out the license state of one module from the platform license, and reports it as a state
 * string plus an overdue date. getLicenseState first looks for a license entry registered under
 * getModuleName(). When that entry is empty, validity and deadline fall back to the project-level
 * license. Subclasses supply the module name, isSupport and checkSupport.
 */
package com.fr.dp.license.application.service;

import com.fr.decision.webservice.bean.register.module.RegisterModuleBean;
import com.fr.decision.webservice.v10.register.module.RegisterModuleFactory;
import com.fr.decision.webservice.v10.register.module.utils.ModuleRegisterUtils;
import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.dp.util.TimeUtil;
import com.fr.regist.FRCoreContext;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.concurrent.TimeUnit;

/**
 *
 * @description 提供License状态判断模板方法
 */
public abstract class AbstractLicenseStateService implements LicenseStateService {
    /**
     * Thirty days in milliseconds, 2,592,000,000, which is the boundary between the two overdue
     * states.
     */
    private static final long MAX_OVERTIME = TimeUnit.DAYS.toMillis(30);

    @Override
    public Pair<String, String> getState() {
        LicenseState licenseState = getLicenseState();
        String state = licenseState.getState();
        // Only the two overdue states carry a date; REGISTERED and UNREGISTERED yield null as the
        // second element.
        String overTime = licenseState == LicenseState.REGISTERED || licenseState == LicenseState.UNREGISTERED ?
                null : licenseDeadLineFormat();
        return Pair.of(state, overTime);
    }

    protected abstract String getModuleName();

    /**
     * 子模块 license状态
     * 优先判断是否是独立模块授权
     *
     * @return LicenseState
     */
    @Override
    public LicenseState getLicenseState() {
        // Order matters here. A trial license that is still valid counts as UNREGISTERED before
        // the plain validity check can call it REGISTERED. Anything not valid is overdue, split by
        // the 30-day limit.
        if (noLicense() && validLicense()) {
            return LicenseState.UNREGISTERED;
        } else {
            if (validLicense()) {
                return LicenseState.REGISTERED;
            } else {
                if (isOverdueBeyond30()) {
                    return LicenseState.OVERDUE_BEYOND_30;
                }
                return LicenseState.OVERDUE_WITHIN_30;
            }
        }
    }

    /**
     * 项目级许可没有授权
     *
     * @return true|false
     */
    private boolean noLicense() {
        return FRCoreContext.getLicense().isOnTrial();
    }

    /**
     * 服务节点 许可是否有效判断（包括子模块 、 项目级）
     *
     * @return true || false
     */
    private boolean validLicense() {
        RegisterModuleBean moduleBean = RegisterModuleFactory.getModuleInfoFromLic(getModuleName());
        // An empty module entry means there is no per-module grant, so the project license's
        // overtime flag decides. Otherwise the module's own expired flag decides.
        return ModuleRegisterUtils.isEmptyModule(moduleBean)
                ? validProjectLicense()
                : !moduleBean.isExpired();
    }

    /**
     * 项目级许可是否有效判断
     *
     * @return true|false
     */
    private boolean validProjectLicense() {
        return !FRCoreContext.getLicense().isOvertime();
    }

    /**
     * 是否超期大于30天
     *
     * @return true|false
     */
    private boolean isOverdueBeyond30() {
        // Example: a deadline 31 days ago exceeds MAX_OVERTIME, so this returns true. Exactly 30
        // days is not greater, so the state stays within 30.
        return System.currentTimeMillis() - licenseDeadLine() > MAX_OVERTIME;
    }

    /**
     * 服务节点许可过期时间
     *
     * @return long
     */
    private long licenseDeadLine() {
        RegisterModuleBean moduleBean = RegisterModuleFactory.getModuleInfoFromLic(getModuleName());
        return ModuleRegisterUtils.isEmptyModule(moduleBean)
                ? projectLicenseDeadLine()
                : moduleBean.getDeadline();
    }

    /**
     * 项目级许可过期时间
     *
     * @return long
     */
    private long projectLicenseDeadLine() {
        return FRCoreContext.getLicense().deadline();
    }

    /**
     * 服务节点许可过期时间
     *
     * @return String 日期String
     */
    private String licenseDeadLineFormat() {
        return TimeUtil.formatDate(licenseDeadLine());
    }
}
