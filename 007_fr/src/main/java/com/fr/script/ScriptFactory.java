/*
 * Builds javax.script engines. If ScriptEngineSelectorConfig disallows Nashorn, a MockScriptEngine
 * is returned; otherwise Nashorn is created with the --no-java and --no-syntax-extensions options.
 * newScriptEngine builds a fresh engine on every call, while newSingletonScriptEngine returns one
 * engine held in EngineHolder.
 */
package com.fr.script;

import com.fr.config.ScriptEngineSelectorConfig;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * 脚本工厂
 *
 */
public class ScriptFactory {

    public static ScriptEngine newSingletonScriptEngine() {
        //单例模式
        return EngineHolder.instance;
    }

    public static ScriptEngine newScriptEngine() {
        return findScriptEngine();
    }

    private static ScriptEngine findScriptEngine() {
        ScriptEngine engine;
        ScriptEngineSelectorConfig config = ScriptEngineSelectorConfig.getInstance();
        if (!config.isNashornAllowed()) {
            return new MockScriptEngine();
        }
        final ScriptEngineManager manager = new ScriptEngineManager();
        engine = getNashornScriptEngine();
        // Fallback for when the Nashorn factory gives no engine: every registered factory is asked
        // in turn, and the last non-null engine found is kept, not the first.
        if (engine == null) {
            for (ScriptEngineFactory scriptEngineFactory : manager.getEngineFactories()) {
                ScriptEngine scriptEngine = scriptEngineFactory.getScriptEngine();
                if (scriptEngine != null) {
                    engine = scriptEngine;
                }
            }
        }

        return engine;
    }

    private static ScriptEngine getNashornScriptEngine() {
        return new NashornScriptEngineFactory().getScriptEngine("--no-java", "--no-syntax-extensions");
    }

    /**
     * Initialized on first access, so the Nashorn setting is read only once and the singleton
     * keeps that choice afterwards.
     */
    private static final class EngineHolder {
        static final ScriptEngine instance = findScriptEngine();
    }
}
