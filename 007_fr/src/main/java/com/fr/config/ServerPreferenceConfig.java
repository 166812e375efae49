/*
 * Server preferences held as Conf holders: the first day of the week as a DayOfWeek defaulting to
 * MONDAY, a map of named Style objects, and a licence lock flag defaulting to false. getInstance
 * caches the ConfigContext instance without locking. A race between threads only repeats the
 * lookup, because ConfigContext returns the same instance for a class.
 */
package com.fr.config;

import com.fr.base.Style;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器偏好设置：每周第一天、预定义样式、许可是否使用加密锁
 */
public class ServerPreferenceConfig extends DefaultConfiguration {

    private static volatile ServerPreferenceConfig instance;

    @Identifier("firstDayOfWeek")
    private Conf<DayOfWeek> firstDayOfWeek = Holders.simple(DayOfWeek.MONDAY);

    /**
     * Keys are style names; objMap receives String and Style as the key and value types.
     */
    @Identifier("styleMap")
    private ObjectMapConf<Map<String, Style>> styleMap = Holders.objMap(new HashMap<String, Style>(), String.class, Style.class);

    @Identifier("licUseLock")
    private Conf<Boolean> licUseLock = Holders.simple(false);

    public static ServerPreferenceConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ServerPreferenceConfig.class);
        }
        return instance;
    }

    public DayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek.get();
    }

    public void setFirstDayOfWeek(DayOfWeek dayOfWeek) {
        firstDayOfWeek.set(dayOfWeek);
    }

    /**
     * @return 该名称的预定义样式，没有时为null
     */
    public Style getStyle(String name) {
        // Looks the name up in the stored map.
        return (Style) styleMap.get(name);
    }

    public boolean isLicUseLock() {
        return licUseLock.get();
    }
}
