/*
 * Gives the data-development SPI its error codes, each a fixed code string with a description read
 * through ErrorCode.
 */
package com.fr.dp.devwork.work.exception;

import com.fr.dp.exception.ErrorCode;

public enum DataDevSpiErrorCode implements ErrorCode {

    /**
     * Used when a component's stored form cannot be turned back into an object.
     */
    DESERIALIZE_COMPONENT_ERROR("DP_DEV_SPI_001", "Deserialize component error");

    private final String code;
    private final String description;

    DataDevSpiErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
