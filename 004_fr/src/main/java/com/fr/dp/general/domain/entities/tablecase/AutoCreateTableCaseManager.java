/*
 * Looks up the case rule cached for a connection and applies it to a string, upper-casing,
 * lower-casing or leaving it as is.
 */
package com.fr.dp.general.domain.entities.tablecase;

import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseCacheBean;
import com.fr.dp.general.domain.entities.bean.CaseRule;

/**
 * 自动建表 大小写策略 管理类
 */
public class AutoCreateTableCaseManager {

    public static CaseRule getCaseRuleByConnectionName(String connectionName) {
        AutoCreateTableCaseCacheBean caseRuleByConnectionName = AutoCreateTableCaseCache.getInstance().getCaseRuleByConnectionName(connectionName);

        // A connection with no cache entry falls back to CaseRule.DEFAULT.
        return caseRuleByConnectionName == null ? CaseRule.DEFAULT : caseRuleByConnectionName.getCaseRule();
    }


    public static String transformByCaseRule(String str, CaseRule caseRule) {
        if (caseRule == null || str == null) {
            return str;
        }

        // Any rule other than UPPER_CASE or LOWER_CASE leaves the string unchanged; for example
        // "Orders" under UPPER_CASE becomes "ORDERS", and under DEFAULT stays "Orders". The
        // conversion uses the JVM default locale.
        switch (caseRule) {
            case UPPER_CASE:
                return str.toUpperCase();
            case LOWER_CASE:
                return str.toLowerCase();
            default:
                return str;
        }
    }

    public static String transformByConnectionName(String str, String connectionName) {
        CaseRule caseRule = getCaseRuleByConnectionName(connectionName);
        return transformByCaseRule(str, caseRule);
    }
}
