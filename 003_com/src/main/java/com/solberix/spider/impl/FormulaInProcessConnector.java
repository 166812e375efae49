/*
 * Registers and unregisters custom formula functions in this process through a fresh PolarsModule
 * on each call. Any Throwable, including Errors, is turned into false, so callers get only a flag
 * and never the cause.
 */
package com.solberix.spider.impl;

import com.solberix.spider.api.FormulaConnector;
import com.solberix.spider.impl.startup.PolarsModule;
import com.fr.script.AbstractFunction;

import java.util.HashMap;

import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("CONNECTOR")
public class FormulaInProcessConnector implements FormulaConnector {

    @Override
    public boolean register(HashMap<String, AbstractFunction> customFormula) {
        try {
            new PolarsModule().registerFormula(customFormula);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public boolean unRegister(String formulaName) {
        try {
            new PolarsModule().unRegisterFormula(formulaName);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }
}
