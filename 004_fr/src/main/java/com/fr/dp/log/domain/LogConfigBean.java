package com.fr.dp.log.domain;

/**
 * Platform log settings exchanged with the log settings page: the log level name, e.g. INFO.
 */
public class LogConfigBean {

    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
