/*
 * Script engine that accepts variables but rejects every script: both eval methods throw a
 * ScriptException with a fixed message.
 */
package com.fr.script;

import javax.script.AbstractScriptEngine;
import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.script.SimpleBindings;
import java.io.Reader;

/**
 * 不允许执行脚本时使用的引擎: 可以设置变量, 执行任何脚本都报错
 */
public class MockScriptEngine extends AbstractScriptEngine {

    private static final String MESSAGE = "Script execution is disabled by the script engine configuration.";

    @Override
    public Object eval(String script, ScriptContext context) throws ScriptException {
        // AbstractScriptEngine's other eval overloads pass through these two, so every way of
        // running a script ends here and fails.
        throw new ScriptException(MESSAGE);
    }

    @Override
    public Object eval(Reader reader, ScriptContext context) throws ScriptException {
        throw new ScriptException(MESSAGE);
    }

    @Override
    public Bindings createBindings() {
        // Plain bindings, so variables can still be stored and read.
        return new SimpleBindings();
    }

    @Override
    public ScriptEngineFactory getFactory() {
        return null;
    }
}
