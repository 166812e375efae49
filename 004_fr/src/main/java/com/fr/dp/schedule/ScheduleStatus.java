/*
 * Schedule states, each pairing a Chinese display label with an integer code from 0 to 3.
 */
package com.fr.dp.schedule;

public enum ScheduleStatus {

    OPEN("开启", 0),
    CLOSED("关闭", 1),
    COMPLETED("完成", 2),
    ABNORMAL("异常", 3);

    String message;
    int value;

    ScheduleStatus() {}

    ScheduleStatus(String message, int value) {
        this.message = message;
        this.value = value;
    }
}
