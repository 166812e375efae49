package com.solberix.spider.api;

import com.fr.script.AbstractFunction;
import java.util.HashMap;

/**
 * The connector that registers custom formula functions, in process or on the engine server.
 */
public interface FormulaConnector {

    boolean register(HashMap<String, AbstractFunction> customFormula);

    boolean unRegister(String formulaName);
}
