/*
 * Lists the BI function points, each with a numeric marker and a locale key. Each constant wraps
 * its own BaseFunctionPoint, whose support check is widened. getMarker, getLocaleKey, checkSupport
 * and toString pass through to that wrapped point, while isSupport applies the widened rule.
 * getAll copies BaseFunctionPoint.values() into a new list.
 */
package com.solberix.common.api.license;

import com.fr.decision.webservice.bean.register.module.RegisterModuleBean;
import com.fr.decision.webservice.v10.register.module.RegisterModuleFactory;
import com.fr.decision.webservice.v10.register.module.utils.ModuleRegisterUtils;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.BaseFunctionPoint;
import com.fr.regist.FRCoreContext;
import com.fr.regist.FunctionPoint;

import java.util.ArrayList;
import java.util.List;

public enum VT4FBI implements FunctionPoint {
    BIDirect(181, "BI-Func_Direct"),
    BIDistributed(182, "BI-Func_Distributed"),
    BIBasicDataPreparation(184, "BI-Func_Basic_Data_Preparation"),
    BIDashboard(186, "BI-Func_Dashboard"),
    BIChart(185, "BI-Func_Chart"),
    BIBasicAnalysisModule(183, "BI-Func-Basic_Analysis_Module"),
    BIMobile(187, "BI-Func_Mobile"),
    BIDataExplain(188, "BI-Func_DataExplain"),
    BIAccelerationEngine(189, "BI-Func_AccelerationEngine");

    private final FunctionPoint functionPoint;

    VT4FBI(final int marker, final String localeKey) {
        this.functionPoint = new BaseFunctionPoint(marker, localeKey) {
            @Override
            public boolean isSupport() {
                // A feature counts as supported in three cases: the license is on trial, the BI
                // module entry is present but expired, or the base license check passes. For
                // example, an expired BI module returns true even when the feature bit is absent.
                return FRCoreContext.getLicense().isOnTrial() || isBIModuleExpired() || super.isSupport();
            }
        };
    }

    @Override
    public int getMarker() {
        return this.functionPoint.getMarker();
    }

    @Override
    public String getLocaleKey() {
        return this.functionPoint.getLocaleKey();
    }

    @Override
    public boolean isSupport() {
        return this.functionPoint.isSupport();
    }

    private static boolean isBIModuleExpired() {
        RegisterModuleBean module = RegisterModuleFactory.getModuleInfoFromLic("BI");
        // An empty module counts as not expired, so a license without a BI entry falls through to
        // the base check.
        return !ModuleRegisterUtils.isEmptyModule(module) && module.isExpired();
    }

    @Override
    public void checkSupport() throws RegistEditionException {
        functionPoint.checkSupport();
    }

    @Override
    public String toString() {
        return functionPoint.toString();
    }

    public static List<FunctionPoint> getAll() {
        // The result holds whatever BaseFunctionPoint.values() returns, not only these constants.
        // Because it is a new ArrayList, editing it leaves that source unchanged.
        return new ArrayList<>(BaseFunctionPoint.values());
    }
}
