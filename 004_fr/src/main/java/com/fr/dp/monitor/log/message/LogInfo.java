/*
 * A serializable pair of a log level name and a line of text; it has a no-argument constructor and
 * setters alongside the full constructor.
 */
package com.fr.dp.monitor.log.message;

import java.io.Serializable;

/**
 * One log line of a run: its level name (see {@link LogLevel}) and its text.
 */
public class LogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String level;

    private String content;

    public LogInfo() {
    }

    public LogInfo(String level, String content) {
        this.level = level;
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The bracketed level is followed directly by the text, with no space: level INFO and
        // content done give [INFO]done, and null parts print as null.
        return "[" + level + "]" + content;
    }
}
