/*
 * Resolves the port for gpload and gpfdist from a stored configuration value and an environment
 * variable, falling back to 15500 whenever the chosen value lies outside 1..65534. getExternalPort
 * lets the gploadPort environment variable override the stored port, while getInternalPort reads
 * only the stored port.
 */
package com.fr.dp.datasource.connection.gpload.util;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.util.StringUtils;

public class GpLoadConfig extends DefaultConfiguration {
    private static final int DEFAULT_GPFDIST_PORT = 15500;

    private static volatile GpLoadConfig self = null;

    @Identifier(value = "port")
    private Conf<Integer> port = Holders.simple(0);

    /**
     * Fetched from ConfigContext on the first call and cached in the volatile field afterwards.
     */
    public static GpLoadConfig getInstance() {
        if (self == null) {
            self = ConfigContext.getConfigInstance(GpLoadConfig.class);
        }
        return self;
    }

    /**
     * 对外限定一个端口，用于gploader指定gpfdist服务
     */
    public int getExternalPort() {
        //1. 获取环境变量端口
        String envPort = System.getenv("gploadPort");
        // A non-empty gploadPort must parse as an integer or parseInt throws; e.g.
        // gploadPort=70000 is out of range, so the stored 0 is used, which then falls through to
        // 15500.
        int port = StringUtils.isNotEmpty(envPort) ?
                (isInvalidPort(Integer.parseInt(envPort)) ? this.port.get() : Integer.parseInt(envPort)) :
                this.port.get();

        //2. 设置出现非法的端口，则使用默认端口15500
        if (!isInvalidPort(port)) {
            return port;
        } else {
            return DEFAULT_GPFDIST_PORT;
        }
    }

    /**
     * 写入配置文件中端口,用于gpfdist进程
     */
    public int getInternalPort() {
        if (!isInvalidPort(this.port.get())) {
            return this.port.get();
        }else{
            return DEFAULT_GPFDIST_PORT;
        }
    }

    /**
     * 是否是非法范围的端口
     */
    private boolean isInvalidPort(int port) {
        return port <= 0 || port >= 65535;
    }


    /**
     * 端口
     */
    public void setPort(int port) {
        this.port.set(port);
    }
}
