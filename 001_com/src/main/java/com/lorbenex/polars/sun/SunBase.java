/*
 * Runs one export or import against a fixed workspace folder and hands a shared parameter manager
 * to the plug-in. doExport builds a fresh collector tree rooted at exp_root, lets the export fill
 * it, then writes name.pss into the workspace. doImport unpacks a .pss into the workspace and
 * passes the rebuilt tree to the import. Parameters added beforehand are visible to every later
 * call.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.SimpleParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 序列化入口
 *
 */
public class SunBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(SunBase.class);

    private final File workspace;

    private final SimpleParameterManager parameterManager = new SimpleParameterManager();

    public SunBase(File workspace) {
        this.workspace = workspace;
    }

    public void addParameter(String parameterName, Object value) {
        parameterManager.putParameter(parameterName, value);
    }

    public File doExport(SunExport export, String name) {
        DataCollectorExportContext exportContext = DataCollectorExportContext.create("exp_root");
        export.executeExport(exportContext, parameterManager);
        return exportContext.exportData(workspace, name);
    }

    public void doImport(SunImport sunImport, File pss) {
        // reuse is false, so importing the same archive twice into one workspace fails because its
        // unpacked folder already exists.
        ImportContext importContext = DataCollectorImportContext.parse(workspace, pss, false);
        sunImport.executeImport(importContext, parameterManager);
    }
}
