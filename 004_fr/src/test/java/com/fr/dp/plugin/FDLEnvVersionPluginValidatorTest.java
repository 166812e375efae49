package com.fr.dp.plugin;

import com.fr.plugin.error.PluginErrorCode;
import com.fr.plugin.validate.PluginValidateResult;
import com.fr.plugin.xml.PluginXml;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in version validator the host asks before installing: a plug-in built for
 * this or an older product version is accepted, one built for a newer version is refused as
 * beyond the system, and no package at all is refused as not found.
 */
class FDLEnvVersionPluginValidatorTest {

    @Test
    void pluginsBeyondRunningVersionAreRefused() {
        assertTrue(FDLEnvVersionPluginValidator.INSTANCE.validate(plugin("1.0")).isSuccess());
        PluginValidateResult newer = FDLEnvVersionPluginValidator.INSTANCE.validate(plugin("99.0"));
        assertFalse(newer.isSuccess());
        assertEquals(PluginErrorCode.BeyondSystem, newer.getErrorCode());
        assertEquals(PluginErrorCode.NoInstallPackageFound, FDLEnvVersionPluginValidator.INSTANCE.validate(null).getErrorCode());
    }

    private static PluginXml plugin(String envVersion) {
        return (PluginXml) Proxy.newProxyInstance(PluginXml.class.getClassLoader(), new Class<?>[]{PluginXml.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getEnvVersion":
                            return envVersion;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
