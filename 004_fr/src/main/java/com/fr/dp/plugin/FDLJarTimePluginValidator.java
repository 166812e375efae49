/*
 * Checks a plugin's required jar time against the build date of the installed product jar, within
 * the fdl validator group. A null descriptor fails with NoInstallPackageFound, and a negative
 * difference fails with BeyondSystem. Any other outcome, including errors while reading dates,
 * lets the plugin pass.
 */
package com.fr.dp.plugin;

import com.fr.dp.module.FDLProductVersion;
import com.fr.general.DateUtils;
import com.fr.plugin.error.PluginErrorCode;
import com.fr.plugin.validate.PluginValidateResult;
import com.fr.plugin.validate.group.PluginValidatorGroup;
import com.fr.plugin.validate.validator.AbstractJarTimePluginValidator;
import com.fr.plugin.xml.PluginXml;
import com.fr.stable.version.ProductVersion;

import java.util.Date;

public class FDLJarTimePluginValidator extends AbstractJarTimePluginValidator {
    public static final FDLJarTimePluginValidator INSTANCE = new FDLJarTimePluginValidator();

    private FDLJarTimePluginValidator() {
    }

    @Override
    public PluginValidatorGroup group() {
        return FDLPluginValidatorGroup.INSTANCE;
    }

    @Override
    public PluginValidateResult validate(PluginXml xml) {
        if (xml == null) {
            return PluginValidateResult.fail(PluginErrorCode.NoInstallPackageFound);
        }
        return supportJarTime(xml.getRequiredJarTime())
                ? PluginValidateResult.success()
                : PluginValidateResult.fail(PluginErrorCode.BeyondSystem);
    }

    private boolean supportJarTime(String pluginRequiredJarTime) {
        ProductVersion dpVersion = FDLProductVersion.create("DP-Activator_Module_Name", "dp", "", "", "build-dp.txt", "version-dp.txt");
        // Without product version information there is no jar date to compare, so the check is
        // skipped and the plugin passes.
        if (dpVersion == null) {
            return true;
        }
        try {
            Date jarDate = dpVersion.getJarDate();
            Date pluginRequiredJarDate = DateUtils.string2Date(pluginRequiredJarTime, false);
            // Passes when the difference between the jar date and the required date, measured in
            // seconds, is zero or positive. Any exception from reading or comparing the dates is
            // also treated as passing.
            return DateUtils.subtractDate(jarDate, pluginRequiredJarDate, "s") >= 0;
        } catch (Exception e) {
            return true;
        }
    }
}
