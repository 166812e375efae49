package com.fr.dp.event;

import com.fr.dp.util.Configuration;
import com.fr.event.Event;

/**
 * 公共数据事件
 */
public enum PublicDataEvent implements Event<Configuration> {

    /**
     * 切换到数据库表事件
     */
    SWITCH_TO_DB_TABLE

}
