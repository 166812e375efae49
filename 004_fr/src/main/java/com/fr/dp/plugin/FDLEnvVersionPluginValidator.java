/*
 * Checks a plugin's declared environment version against the running product version and reports
 * success or a BeyondSystem failure. It belongs to the fdl validator group, and INSTANCE is its
 * only instance because the constructor is private.
 */
package com.fr.dp.plugin;

import com.fr.dp.module.FDLProductVersion;
import com.fr.dp.version.VersionManager;
import com.fr.plugin.basic.version.Version;
import com.fr.plugin.error.PluginErrorCode;
import com.fr.plugin.validate.PluginValidateResult;
import com.fr.plugin.validate.group.PluginValidatorGroup;
import com.fr.plugin.validate.validator.AbstractEnvVersionPluginValidator;
import com.fr.plugin.xml.PluginXml;
import com.fr.stable.version.ProductVersion;

public class FDLEnvVersionPluginValidator extends AbstractEnvVersionPluginValidator {
    public static final FDLEnvVersionPluginValidator INSTANCE = new FDLEnvVersionPluginValidator();

    private FDLEnvVersionPluginValidator() {
    }

    @Override
    public PluginValidatorGroup group() {
        return FDLPluginValidatorGroup.INSTANCE;
    }

    @Override
    public PluginValidateResult validate(PluginXml xml) {
        // A missing plugin descriptor fails with NoInstallPackageFound before any version lookup.
        if (xml == null) {
            return PluginValidateResult.fail(PluginErrorCode.NoInstallPackageFound);
        }
        return supportVersion(xml.getEnvVersion())
                ? PluginValidateResult.success()
                : PluginValidateResult.fail(PluginErrorCode.BeyondSystem);
    }

    private boolean supportVersion(String pluginFdlVersion) {
        ProductVersion dpVersion = FDLProductVersion.create("DP-Activator_Module_Name", "dp", "", "", "build-dp.txt", "version-dp.txt");
        // Uses the minor version from the product version files, falling back to VersionManager's
        // current version when create returns null; a plugin requiring the current version passes,
        // one requiring a later version fails.
        Version current = dpVersion == null ? Version.create(VersionManager.CURRENT_VERSION.getVersion()) : Version.create(dpVersion.getMinorVersion());
        return current.compareTo(Version.create(pluginFdlVersion)) >= 0;
    }
}
