/*
 * Loads the module config tree from an XML resource on the classpath and returns null when the
 * resource is absent or fails to parse.
 */
package com.fr.activator.module;

import com.fr.dp.log.DPLogger;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLTools;

import java.io.InputStream;

public class DPModuleConfigFactory {

    public DPModuleConfig parse(String path) {
        // A leading '/' resolves from the classpath root. The stream is closed by
        // try-with-resources.
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                FineLoggerFactory.getLogger().info("Module config file not found at " + path);
                return null;
            }
            DPModuleReader reader = new DPModuleReader(path, true);
            XMLTools.readInputStreamXML(reader, inputStream);
            return reader.get();
        } catch (Exception e) {
            // Read errors are logged and swallowed, so callers get null and must handle it.
            DPLogger.getLogger().error(String.format("Parse module config at path [%s] failed", path), e);
        }
        return null;
    }

    public DPModuleConfig parseRoot() {
        return parse("/com/fr/plugin/dp/dp-start.xml");
    }
}
