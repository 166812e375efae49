/*
 * Keeps the list of formula function definitions in a configuration holder and exposes it as
 * arrays. Every read goes through defs(), which copies the stored collection into a fresh array.
 * Every change builds a new list and hands it to the holder with set, rather than editing the
 * stored collection. Name lookups ignore case and duplicates are kept, so the order of the list
 * decides which entry a name lookup returns.
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.script.FunctionDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * User-defined formula functions, stored in the platform configuration: for each function its
 * name, description and implementing class.
 */
public class FunctionConfig extends DefaultConfiguration {

    private static volatile FunctionConfig config = null;

    @Identifier("functionDefs")
    private ObjectColConf<Collection<FunctionDef>> functionDefs = Holders.objCollection(new ArrayList<FunctionDef>(), FunctionDef.class, true);

    public static FunctionConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(FunctionConfig.class);
        }
        return config;
    }

    /**
     * A null stored collection reads as an empty array, so the count is 0 and every index lookup
     * returns null.
     */
    private FunctionDef[] defs() {
        Collection<FunctionDef> value = functionDefs.get();
        return value == null ? new FunctionDef[0] : value.toArray(new FunctionDef[0]);
    }

    public int getFunctionDefCount() {
        return defs().length;
    }

    /**
     * @return the definition at the index, or null when out of range
     */
    public FunctionDef getFunctionDef(int index) {
        FunctionDef[] value = defs();
        return index >= 0 && index < value.length ? value[index] : null;
    }

    /**
     * @return the last definition with the name (ignoring case), or null
     */
    public FunctionDef getFunctionDef(String name) {
        // The scan runs to the end, so a later entry wins: with "Sum" then "SUM" stored, asking
        // for "sum" returns "SUM". A null name never matches, since equalsIgnoreCase(null) is
        // false.
        FunctionDef found = null;
        for (FunctionDef def : defs()) {
            if (def != null && def.getName() != null && def.getName().equalsIgnoreCase(name)) {
                found = def;
            }
        }
        return found;
    }

    public FunctionDef[] getFunctionDefs() {
        return defs().clone();
    }

    public void setFunctionDefs(FunctionDef[] definitions) {
        // A null array clears all definitions; null elements inside the array are stored as given.
        List<FunctionDef> list = new ArrayList<>();
        if (definitions != null) {
            for (FunctionDef def : definitions) {
                list.add(def);
            }
        }
        functionDefs.set(list);
    }

    public void addFunctionDef(FunctionDef definition) {
        if (definition == null) {
            return;
        }
        List<FunctionDef> list = new ArrayList<>();
        for (FunctionDef def : defs()) {
            list.add(def);
        }
        // The new definition is appended last, so it takes over name lookups from any earlier
        // definition with the same name.
        list.add(definition);
        functionDefs.set(list);
    }

    public void removeFunctionDef(String name) {
        // Removes every match, ignoring case, and also drops null entries; a null name keeps all
        // named definitions.
        List<FunctionDef> list = new ArrayList<>();
        for (FunctionDef def : defs()) {
            if (def != null && (def.getName() == null || !def.getName().equalsIgnoreCase(name))) {
                list.add(def);
            }
        }
        functionDefs.set(list);
    }

    public void clearAllFunctionDef() {
        functionDefs.set(new ArrayList<FunctionDef>());
    }

    public String getNameSpace() {
        return "FunctionConfig";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // Replaces the holder reference copied by super.clone with the result of
        // functionDefs.clone(), so the copy does not go on using the same holder object.
        FunctionConfig cloned = (FunctionConfig) super.clone();
        cloned.functionDefs = (ObjectColConf<Collection<FunctionDef>>) functionDefs.clone();
        return cloned;
    }
}
