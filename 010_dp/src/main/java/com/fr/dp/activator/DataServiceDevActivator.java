/*
 * Module activator for the data service gateway, built on lifecycle hooks from
 * AbstractModuleActivator. preAction and the register methods declare metrics, license checkers,
 * static assets, persistence entities, DAO providers and locale bundles. beforeStart starts the
 * gateway execution pool and mounts the gateway servlet with its CORS filter. startAfterSpring
 * registers the authorities and starts the data service context service, and stop shuts down the
 * pool and removes the authorities.
 */
package com.fr.dp.activator;

import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.dp.component.DPStaticResource;
import com.fr.dp.config.domain.repositories.DPConfigAccessBridge;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.gateway.core.context.GatewayCORSFilter;
import com.fr.dp.gateway.core.context.GatewayServlet;
import com.fr.dp.gateway.core.execute.GatewayExecutePool;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.dp.license.check.ServiceApiNumberChecker;
import com.fr.dp.license.check.ServiceAppNumberChecker;
import com.fr.dp.service.app.domain.entity.DataServiceAppPersistEntity;
import com.fr.dp.service.app.domain.repository.dao.DataServiceAppDAOProvider;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.service.catalog.domain.repository.dao.DataServicePersistDAOProvider;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingPersistEntity;
import com.fr.dp.service.mapping.domain.repository.dao.ApiAppMappingDAOProvider;
import com.fr.dp.service.work.application.service.DataServiceContextService;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkDAOProvider;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.regist.FRCoreContext;

import java.util.EnumSet;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

public class DataServiceDevActivator extends AbstractModuleActivator {
    @Override
    public void preAction() {
        addMutable(MetricKey.KEY, DataServiceMonitorInfo.class);
        // Both license checkers are singletons added to the core context, one for the API count
        // and one for the app count.
        FRCoreContext.addChecker(ServiceApiNumberChecker.INSTANCE);
        FRCoreContext.addChecker(ServiceAppNumberChecker.INSTANCE);
        // These are classpath-relative paths to the bundled script and stylesheet.
        DPStaticResource.getInstance().setJsPath("com/fr/plugin/dp/web/js/fdl.independent.min.js");
        DPStaticResource.getInstance().setCssPath("com/fr/plugin/dp/web/css/fdl.independent.min.css");
    }

    @Override
    public void registerDBResource() {
        // These four persistent entities are registered under the decision database key; the
        // providers below supply DAO access to the config bridge for the same data.
        addMutable(DecisionDBEntityKey.Key,
                DataServiceTaskPersistEntity.class,
                DataServiceCatalogPersistEntity.class,
                DataServiceAppPersistEntity.class,
                ApiAppMappingPersistEntity.class);
        // 注册网关服务数据库操作
        DPConfigAccessBridge.registerProvider(new DataServiceWorkDAOProvider());
        DPConfigAccessBridge.registerProvider(new DataServicePersistDAOProvider());
        DPConfigAccessBridge.registerProvider(new DataServiceAppDAOProvider());
        DPConfigAccessBridge.registerProvider(new ApiAppMappingDAOProvider());
    }

    @Override
    public void registerLocaleResource() {
        // Two locale bundles are added, each visible both on the server and in the web front end.
        addMutable(InterMutableKey.Path,
                LocaleMarker.create("com/fr/dp/locale/fine-dp-data-service", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
        addMutable(InterMutableKey.Path,
                LocaleMarker.create("com/fr/plugin/dp/locale/service/fine-dp-service-webui", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
    }

    @Override
    public void beforeStart(Map<String, Object> conf) {
        // The pool is initialised and started here; stop later ends it with shutdownNow.
        GatewayExecutePool.get()
                .init()
                .start();
        // 注册servlet
        ServletContext servletContext = (ServletContext) conf.get("servlet");
        ServletRegistration.Dynamic gateway = servletContext.addServlet("gateway", GatewayServlet.class);
        // Async support lets the gateway servlet finish requests off the container thread; every
        // path under /service/publish/ is routed to it.
        gateway.setAsyncSupported(true);
        gateway.addMapping("/service/publish/*");

        FilterRegistration.Dynamic gatewayCors = servletContext.addFilter("gatewayCors", new GatewayCORSFilter());

        //设置filter作用的servlet
        gatewayCors.addMappingForServletNames(EnumSet.of(DispatcherType.REQUEST), false, gateway.getName());
    }

    /**
     * Intentionally empty; startup work happens in beforeStart and startAfterSpring.
     */
    @Override
    public void start(Map<String, Object> conf) throws Exception {

    }

    @Override
    public void startAfterSpring() {
        // registerAuth logs failures instead of throwing, so the context service still starts even
        // if authority registration failed.
        DataServiceAuthorityActivator.INSTANCE.registerAuth();
        DPServiceFactory.<DataServiceContextService>getService(DataServiceContextService.class).start();
    }

    @Override
    public void stop() {
        // The pool is stopped before the authorities are removed; shutdownNow does not wait for
        // running tasks.
        GatewayExecutePool.get()
                .shutdownNow();
        DataServiceAuthorityActivator.INSTANCE.unRegisterAuth();
    }
}
