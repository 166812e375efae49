/*
 * Builds a SimplePolarsCenter in two steps. create first calls endConfigAndCallBack on the
 * options, then builds the runtime and cluster info manager from them and passes all three to the
 * center. init then attaches the common service manager and after it the component manager; each
 * is started as soon as it is set.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.PolarsRuntime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsCenterFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsCenterFactory.class);

    /**
     * @desc: 创建客户端实例
     */
    public static SimplePolarsCenter create(PolarsOptions polarsOptions) {
        // Runs before PolarsRuntime and the cluster info manager are created from these same
        // options.
        polarsOptions.endConfigAndCallBack();
        return SimplePolarsCenter.create(polarsOptions, PolarsRuntime.create(polarsOptions), BaseClusterInfoManager.create(polarsOptions));
    }


    /**
     * @desc: 初始化客户端
     */
    public static SimplePolarsCenter init(SimplePolarsCenter simplePolarsCenter) {
        // The order matters as written: the common services are set and started before
        // ComponentManager.create receives the center.
        SimpleCommonServiceManager manager = createCommonServiceManager(simplePolarsCenter);
        simplePolarsCenter.setCommonServiceManager(manager);

        ComponentManager componentManager = ComponentManager.create(simplePolarsCenter);
        simplePolarsCenter.setComponentManager(componentManager);
        return simplePolarsCenter;
    }

    /**
     * @desc: 初始化通用服务
     */
    private static SimpleCommonServiceManager createCommonServiceManager(SimplePolarsCenter simplePolarsCenter) {
        return SimpleCommonServiceManager.create(simplePolarsCenter);
    }
}
