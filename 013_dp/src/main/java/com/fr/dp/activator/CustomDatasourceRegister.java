/*
 * Spring component that, as soon as it is constructed, takes every injected
 * ConnectionTypeProcessor and TransferConnectionManager bean and registers it with the platform.
 * Processors go to ConnectionProcessorFactory and transfer managers become connection builders on
 * DecisionTransferElementManager.KEY.
 */
package com.fr.dp.activator;

import com.fr.decision.webservice.bean.data.transfer.builder.DecisionTransferElementManager;
import com.fr.decision.webservice.data.transfer.connection.TransferConnectionManager;
import com.fr.decision.webservice.v10.datasource.connection.processor.ConnectionTypeProcessor;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class CustomDatasourceRegister {
    private final List<ConnectionTypeProcessor> connectionTypeProcessors;
    private final List<TransferConnectionManager> transferConnectionManagers;

    /**
     * Registration happens inside the constructor, so it completes when Spring creates this bean.
     * Processors are registered before transfer managers.
     */
    public CustomDatasourceRegister(List<ConnectionTypeProcessor> connectionTypeProcessors, List<TransferConnectionManager> transferConnectionManagers) {
        this.connectionTypeProcessors = connectionTypeProcessors;
        this.transferConnectionManagers = transferConnectionManagers;
        registerConnectionProcessor();
        registerTransferConnectionManager();
    }

    /**
     * 注册 Spring 注入的自定义数据连接注册类
     */
    private void registerConnectionProcessor() {
        // Each processor is registered in the order Spring supplies the list.
        connectionTypeProcessors.forEach(ConnectionProcessorFactory::register);
    }

    /**
     * 注册 Spring 的自定义的数据连接迁移的构造器
     */
    private void registerTransferConnectionManager() {
        transferConnectionManagers.forEach(DecisionTransferElementManager.KEY::registerConnectionBuilder);
    }

}
