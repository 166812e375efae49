/*
 * Predefined component types, each pairing a lookup name with a core class; the manager finds a
 * component only when this name matches the name the component reports.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.component.ubs.UnitedBlockStorageManager;
import com.lorbenex.polars.core.prometheus.PrometheusExporterCenter;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManager;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceCenter;
import com.lorbenex.polars.model.exe.StatementExecuteCore;

public class Components {

    public static final ComponentType<StatementExecuteCore> StatementExecuteComponent = new ComponentType<>("StatementExecuteComponent", StatementExecuteService.class);
    /**
     * The lookup name is TableSpaceComponent, not the constant's name, and getTableSpaceComponent
     * depends on this string.
     */
    public static final ComponentType<TableSpaceManager> TableSpaceManagerComponent = new ComponentType<>("TableSpaceComponent", TableSpaceManager.class);
    /**
     * Likewise, this type's lookup name ends in Core rather than Component.
     */
    public static final ComponentType<UnitedBlockStorageManager> UnitedBlockStorageComponent = new ComponentType<>("UnitedBlockStorageCore", UnitedBlockStorageManager.class);
    public static final ComponentType<MemoryTableSpaceCenter> MemoryTableSpaceComponent = new ComponentType<>("MemoryTableSpaceComponent", MemoryTableSpaceCenter.class);
    public static final ComponentType<PrometheusExporterCenter> PrometheusExporterComponent = new ComponentType<>("PrometheusExporterComponent", PrometheusExporterCenter.class);
}
