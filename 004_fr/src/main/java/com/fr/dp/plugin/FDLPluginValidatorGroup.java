/*
 * Names the validator group "fdl"; both FDL validators return this shared INSTANCE from group().
 */
package com.fr.dp.plugin;

import com.fr.plugin.validate.group.PluginValidatorGroup;

public class FDLPluginValidatorGroup extends PluginValidatorGroup {
    public static final FDLPluginValidatorGroup INSTANCE = new FDLPluginValidatorGroup();

    public FDLPluginValidatorGroup() {
        super("fdl");
    }
}
