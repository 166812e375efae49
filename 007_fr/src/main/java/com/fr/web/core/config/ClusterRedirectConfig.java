/*
 * Holds cluster-redirect tuning values as Conf holders with defaults: socket timeout 90 * 1000 =
 * 90000, connection and connection-request timeouts 10000, an error-status try limit of 8, a max
 * block timeout of 90000, and a session-ID generation switch that starts false. getInstance looks
 * the object up through ConfigContext and caches it. Each getter and setter reads or writes its
 * own holder. clone gives the copy its own cloned holders.
 */
package com.fr.web.core.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ClusterRedirectConfig extends DefaultConfiguration {

    /**
     * Stays null until the first getInstance call, which fills it from ConfigContext.
     */
    private static ClusterRedirectConfig self = null;
    private Conf<Integer> socketTimeout = Holders.simple(90 * 1000);
    private Conf<Integer> connectionTimeout = Holders.simple(10 * 1000);
    private Conf<Integer> connectionRequestTimeout = Holders.simple(10 * 1000);
    private Conf<Integer> maxErrorStatusTryTime = Holders.simple(8);
    private Conf<Long> maxBlockTimeOut = Holders.simple(90* 1000L);
    private Conf<Boolean> enableSessionIDGenerationStrategy = Holders.simple(false);

    public static ClusterRedirectConfig getInstance() {
        if (self == null) {
            // Only the first call does the lookup; later calls return the cached object.
            self = ConfigContext.getConfigInstance(ClusterRedirectConfig.class);
        }

        return self;
    }

    public int getSocketTimeout() {
        return socketTimeout.get();
    }

    public void setSocketTimeout(int time) {
        socketTimeout.set(time);
    }

    public int getConnectionTimeout() {
        return connectionTimeout.get();
    }

    public void setConnectionTimeout(int time) {
        connectionTimeout.set(time);
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout.get();
    }

    public void setConnectionRequestTimeout(int time) {
        connectionRequestTimeout.set(time);
    }

    public int getMaxErrorStatusTryTime() {
        return maxErrorStatusTryTime.get();
    }

    public void setMaxErrorStatusTryTime(int number) {
        maxErrorStatusTryTime.set(number);
    }

    public long getMaxBlockTimeOut() {
        return maxBlockTimeOut.get();
    }

    public void setMaxBlockTimeOut(long time) {
        maxBlockTimeOut.set(time);
    }

    /**
     * Has no "get" or "is" prefix; returns false unless the setter has switched it on.
     */
    public boolean enableSessionIDGenerationStrategy() {
        return enableSessionIDGenerationStrategy.get();
    }

    public void setEnableSessionIDGenerationStrategy(boolean enable) {
        enableSessionIDGenerationStrategy.set(enable);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references only, so each line below replaces one holder with
        // its clone; skipping one would leave the copy and the original sharing that holder.
        ClusterRedirectConfig config = (ClusterRedirectConfig) super.clone();
        config.socketTimeout = (Conf<Integer>) socketTimeout.clone();
        config.connectionTimeout = (Conf<Integer>) connectionTimeout.clone();
        config.connectionRequestTimeout = (Conf<Integer>) connectionRequestTimeout.clone();
        config.maxErrorStatusTryTime = (Conf<Integer>) maxErrorStatusTryTime.clone();
        config.maxBlockTimeOut = (Conf<Long>) maxBlockTimeOut.clone();
        config.enableSessionIDGenerationStrategy = (Conf<Boolean>) enableSessionIDGenerationStrategy.clone();

        return config;
    }
}
