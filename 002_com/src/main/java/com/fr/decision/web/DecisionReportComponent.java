/*
 * Singleton component key: the private constructor makes KEY the only instance.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;

/**
 * 平台报表相关页面共用的组件
 */
public class DecisionReportComponent extends AssembleComponent {

    public static final DecisionReportComponent KEY = new DecisionReportComponent();

    private DecisionReportComponent() {
    }
}
