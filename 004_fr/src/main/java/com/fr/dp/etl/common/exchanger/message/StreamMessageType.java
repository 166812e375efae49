/*
 * Top-level split of stream messages into data records and marks.
 */
package com.fr.dp.etl.common.exchanger.message;

public enum StreamMessageType {
    DATA,
    MARK,
}
