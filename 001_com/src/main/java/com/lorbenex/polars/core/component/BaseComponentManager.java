/*
 * Builds and owns the node's core components and keeps them in a map keyed by component name.
 * start0 creates them in a fixed order: UBS, table space manager, statement execution, memory
 * table space and an optional Prometheus exporter. Each is initialized and started before it is
 * added, and its service is cached in a field. getComponent looks a component up by its type's
 * name and, if it is still in CONS, initializes and starts it under the lock first. Added
 * components are registered with the closer, so closing the manager closes them.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.TableSpaceManagerComponent;
import com.lorbenex.polars.core.component.ubs.UbsComponent;
import com.lorbenex.polars.core.component.ubs.UbsService;
import com.lorbenex.polars.core.prometheus.BIPrometheusExporterComponent;
import com.lorbenex.polars.core.prometheus.PrometheusExporterComponent;
import com.lorbenex.polars.core.prometheus.tmpbi.utils.StringUtils;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceComponent;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceService;
import com.lorbenex.polars.model.exe.StatementExecuteComponent;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.sun.ExpImpContextDeserializerFactory;
import com.lorbenex.polars.spi.sun.ExportContextFactory;
import com.lorbenex.polars.sun.DataCollectorExportContext;
import com.lorbenex.polars.sun.SunContextEncoderDecoder;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseComponentManager extends BaseCloseable implements ComponentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseComponentManager.class);
    protected final PolarsCenter polarsCenter;
    /**
     * A concurrent map lets getComponent read without the lock; the lock only guards starting and
     * adding.
     */
    protected final Map<String, Component<?>> components = new ConcurrentHashMap<>();
    /**
     * 保证组件只能被一个线程来启动
     */
    protected Lock lock = new ReentrantLock();
    /**
     * These service fields stay null until start0 has run the matching init method.
     */
    protected StatementExecuteService statementExecuteService;
    protected TableSpaceManagerService tableSpaceManagerService;
    protected UbsService ubsService;
    protected MemoryTableSpaceService memoryTableSpaceService;

    public BaseComponentManager(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
    }

    /**
     * Registers the export context creator and the export and import context deserializers before
     * the UBS component is created; a protobuf parse failure is logged and rethrown wrapped in an
     * unchecked RuntimeException.
     */
    private void registerExpImpContextFactory() {
        ExportContextFactory.registerCreator(DataCollectorExportContext::create);
        ExpImpContextDeserializerFactory.registerExportContextDeserializer(x -> {
            try {
                return SunContextEncoderDecoder.deserializeExportContext(x);
            } catch (InvalidProtocolBufferException e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        });
        ExpImpContextDeserializerFactory.registerImportContextDeserializer(x -> {
            try {
                return SunContextEncoderDecoder.deserializeImportContext(x);
            } catch (InvalidProtocolBufferException e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public Collection<Component<?>> getComponents() {
        return components.values();
    }

    @Override
    public UbsService getUbsService() {
        return ubsService;
    }

    @Override
    public StatementExecuteService getStatementExecuteService() {
        return statementExecuteService;
    }

    @Override
    public Optional<TableSpaceManagerComponent> getTableSpaceComponent() {
        // getComponent fails its not-null check when the component is absent, so this Optional is
        // never empty; a missing table space component surfaces as an exception rather than
        // Optional.empty().
        return Optional.ofNullable((TableSpaceManagerComponent) getComponent(Components.TableSpaceManagerComponent));
    }

    @Override
    public TableSpaceManagerService getTableSpaceManagerService() {
        return tableSpaceManagerService;
    }

    @Override
    public <T extends FunctionCore> Component<T> getComponent(ComponentType<T> name) {
        Component<?> component = Preconditions.checkNotNull(components.get(name.getName()));
        // Double-checked start: the unlocked test skips the lock for components already past CONS,
        // and the recheck under the lock lets only one thread run startComponent for a given
        // component.
        if (component.getState() == ComponentState.CONS) {
            lock.lock();
            try {
                if (component.getState() == ComponentState.CONS) {
                    startComponent(component, polarsCenter);
                }
            } finally {
                lock.unlock();
            }
        }
        // Unchecked cast, correct only if the component registered under this name really has the
        // core type of the requested ComponentType.
        return (Component<T>) component;
    }

    protected void startComponent(Component<?> component, PolarsCenter polarsCenter) {
        // initService must come before start; components built on BaseComponent reject start
        // unless initService has already succeeded.
        component.initService(polarsCenter);
        component.start();
    }

    protected void addComponent(Component<?> component, PolarsCenter polarsCenter) {
        lock.lock();
        try {
            // A second component with the same name fails this check, leaving both the map and the
            // closer unchanged.
            Preconditions.checkArgument(!components.containsKey(component.getName()),
                    "Component:[%s] exists", component.getName());
            this.closer.register(component);
            this.components.put(component.getName(), component);
        } finally {
            lock.unlock();
        }
    }

    protected void initUbsComponent() {
        registerExpImpContextFactory();
        UbsComponent ubsComponent = UbsComponent.create();
        // Each init method starts its component before adding it, so getComponent never finds
        // these components in CONS, and a component whose start throws is never added.
        startComponent(ubsComponent, polarsCenter);
        addComponent(ubsComponent, polarsCenter);
    }

    protected void initTableSpace() {
        TableSpaceManagerComponent tableSpaceManagerComponent = TableSpaceManagerComponent.create(polarsCenter);
        startComponent(tableSpaceManagerComponent, polarsCenter);
        this.tableSpaceManagerService = tableSpaceManagerComponent.getService(TableSpaceManagerService.class);
        // The table space manager service is started here after its component starts;
        // initExecuteService also uses this field, so initTableSpace must run before it.
        tableSpaceManagerService.start();
        addComponent(tableSpaceManagerComponent, polarsCenter);
    }

    protected void initExecuteService() {
        StatementExecuteComponent statementExecuteComponent = new StatementExecuteComponent();
        startComponent(statementExecuteComponent, polarsCenter);
        this.statementExecuteService = statementExecuteComponent.getService(StatementExecuteService.class);
        tableSpaceManagerService.start();
        addComponent(statementExecuteComponent, polarsCenter);
    }

    protected void initMemoryTableSpaceService() {
        MemoryTableSpaceComponent memoryTableSpaceComponent = MemoryTableSpaceComponent.create();
        startComponent(memoryTableSpaceComponent, polarsCenter);
        this.memoryTableSpaceService = memoryTableSpaceComponent.getService(MemoryTableSpaceService.class);
        addComponent(memoryTableSpaceComponent, polarsCenter);
    }

    protected void initPrometheusExporterService() {
        // The exporter is created only when the enable flag is true; a type value equal to BI
        // selects the BI exporter, and any other value selects the standard one.
        if (polarsCenter.getOptions().getConfiguration().getBoolValue(Keys.PROMETHEUS_EXPORTER_ENABLE)) {
            Component<?> prometheusExporterComponent;
            if (StringUtils.equals(polarsCenter.getOptions().getConfiguration().getValue(Keys.PROMETHEUS_EXPORTER_TYPE), "BI")) {
                prometheusExporterComponent = new BIPrometheusExporterComponent();
            } else {
                prometheusExporterComponent = new PrometheusExporterComponent();
            }
            startComponent(prometheusExporterComponent, polarsCenter);
            addComponent(prometheusExporterComponent, polarsCenter);
        }
    }

    @Override
    protected void start0() {
        // An exception from any init method propagates out of start0 and leaves the later
        // components uncreated.
        initUbsComponent();
        initTableSpace();
        initExecuteService();
        initMemoryTableSpaceService();
        initPrometheusExporterService();
    }
}
