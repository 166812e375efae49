/*
 * Holds stored procedures by name in an insertion-ordered map kept in a configuration holder,
 * reached through a lazily created instance.
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.data.impl.storeproc.StoreProcedure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器存储过程配置
 */
public class ProcedureConfig extends DefaultConfiguration {

    private static volatile ProcedureConfig instance;

    @Identifier("procedures")
    private MapConf<Map<String, StoreProcedure>> procedures = Holders.map(new LinkedHashMap<String, StoreProcedure>(), String.class, StoreProcedure.class);

    /**
     * Double-checked creation: the volatile field lets the fast path skip the lock once it is set,
     * and the second check inside the lock keeps two threads from both asking ConfigContext for
     * the instance.
     */
    public static ProcedureConfig getInstance() {
        if (instance == null) {
            synchronized (ProcedureConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(ProcedureConfig.class);
                }
            }
        }
        return instance;
    }

    public Map<String, StoreProcedure> getProcedures() {
        // Returns a read-only snapshot in insertion order; changes made later do not appear in it.
        return Collections.unmodifiableMap(new LinkedHashMap<>(procedures.get()));
    }

    public StoreProcedure getProcedure(String name) {
        // A null name returns null without touching the map.
        return name == null ? null : procedures.get().get(name);
    }

    public void addProcedure(String name, StoreProcedure procedure) {
        procedures.put(name, procedure);
    }

    public void removeAllProcedure() {
        procedures.clear();
    }
}
