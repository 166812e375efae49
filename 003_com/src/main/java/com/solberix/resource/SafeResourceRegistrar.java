/*
 * Loads resource event handlers from a properties file and adds them to SafeResourceManager, first
 * creating the file from a bundled classpath template if the file does not exist. Reading the file
 * and loading the handlers are delegated to SystemBootstrapManager.
 */
package com.solberix.resource;

import com.solberix.system.SystemBootstrapManager;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

public class SafeResourceRegistrar {
    private static final String TEMPLATE_FILE = "com/solberix/resource/template.properties";

    public void registerFromPropertyFile(Path filePath) throws IOException {
        if (Files.notExists(filePath)) {
            // The template is copied byte for byte to the target path; if the template is missing
            // from the classpath, IllegalStateException is thrown and no file is created.
            try (InputStream in = SafeResourceRegistrar.class.getClassLoader().getResourceAsStream(TEMPLATE_FILE)) {
                if (in == null) {
                    throw new IllegalStateException("cannot read properties file template.");
                }
                // CREATE_NEW opens the path only if no file exists there, so this copy never
                // overwrites an existing file.
                try (OutputStream out = Files.newOutputStream(filePath, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
                    IOUtils.copy(in, out);
                }
            }
        }
        Properties properties = SystemBootstrapManager.readFromProperties(filePath);
        registerResourceEventHandler(properties);
    }

    private void registerResourceEventHandler(Properties properties) throws IOException {
        SystemBootstrapManager.loadHandlers(properties, ResourceEventHandler.class, SafeResourceManager.INSTANCE::addResourceEventHandler);
    }
}
