package com.fr.stable.plugin;

import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.Service;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.web.RequestCMDReceiver;

import java.util.Set;

/**
 * The extensions plugins add, by mark.
 */
public interface ExtraClassManagerProvider {

    String XML_TAG = "ExtraClassManager";

    /**
     * All extensions registered under the mark (a set of the mark's extension type).
     */
    Set getArray(String mark);

    /**
     * The extension of the mark (the one of the highest layer), null when there is none.
     */
    Object getSingle(String mark);

    /**
     * As getSingle, with an instance of the default class when no plugin gives one.
     */
    Object getSingle(String mark, Class<?> defaultClass);

    Service[] getServices();

    FunctionProcessor getFunctionProcessor();

    void setFunctionProcessor(FunctionProcessor processor);

    RequestCMDReceiver getActionCMD(String op, String cmd);

    RequestCMDReceiver getActionCMD(String op, String cmd, String pid);

    <T extends RequestCMDReceiver> T getActionCMD(String op, String cmd, Class<T> clazz);

    FunctionDef[] getFunctionDef();
}
