/*
 * Connects the data service to the gateway at startup. start first initializes the gateway config,
 * then pushes the global black/white list, then registers every online API work. Registration runs
 * under the write side of a shared read-write lock named FDL_DATASERVICE_GATEWAY_MANAGER, which is
 * released in the finally block even when the loop throws.
 */
package com.fr.dp.service.work.application.service;

import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.gateway.service.GatewayRegistryService;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.DPContextService;
import com.fr.dp.service.adaptor.GatewayAdaptor;
import com.fr.dp.service.global.application.service.DataServiceGlobalService;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataServiceContextService implements DPContextService {

    @Autowired
    private DataServiceWorkService workService;
    @Autowired
    private DataServiceGlobalService globalService;
    @Autowired
    private GatewayAdaptor gatewayAdaptor;
    @Autowired
    private GatewayRegistryService registryService;

    /**
     * The gateway config is set up before the list and the APIs are pushed to it.
     */
    public void start() {
        gatewayAdaptor.initGatewayConfig();
        updateGlobalConfig();
        registerApi();
    }

    private void updateGlobalConfig() {
        gatewayAdaptor.updateBlackWhiteList(globalService.getBlackWhiteList());
    }

    private void registerApi() {
        // 将属于这个节点的api注册到网关
        DPLockService service = DPLockService.SERVICE;
        // 获取锁
        GatewayRegistryService registryService = this.registryService;
        FineReadWriteLock readWriteLock = service.getReadWriteLock("FDL_DATASERVICE_GATEWAY_MANAGER");
        try {
            readWriteLock.writeLock().lock();
            // getAllWorks already drops works that have no catalog node. Of the works left, only
            // the online ones are registered.
            workService.getAllWorks().stream().filter(DataServiceWorkDTO::isOnline).forEach(w -> {
                // Each API's failure is caught and logged on its own, so the loop goes on with the
                // remaining APIs.
                try {
                    gatewayAdaptor.registerAPI(w.getId());
                    DPLogger.getLogger().info(String.format("Register api [%s] to gateway success", w.getName()));
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("Register api [%s] to gateway error", w.getName()), e.getMessage());
                }
            });
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

}
