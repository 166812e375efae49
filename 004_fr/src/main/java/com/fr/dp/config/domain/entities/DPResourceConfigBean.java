/*
 * Carries resource settings to and from JSON through Jackson, and its fields match a subset of
 * DPResourceConfig's setting names. Unknown properties on input are ignored. The boxed fields
 * marked NON_NULL are left out of the output when null, so a partial payload can leave them
 * unspecified. The bandwidth, parse and preview fields are primitives and cannot express "not
 * given".
 */
package com.fr.dp.config.domain.entities;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

/**
 * An input payload may carry extra properties without failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DPResourceConfigBean {
    /**
     * Boxed so that absence stays distinct from zero; NON_NULL leaves it out of the serialized
     * output while it is null, and the same holds for every field marked this way below.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer concurrencyTimes;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataDevelopMemPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataPipelineMemPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataServiceMemPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataStreamMemPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double systemReserveMemPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataDevelopConcurrencyPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataPipelineConcurrencyPercentage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dataStreamConcurrencyPercentage;
    /**
     * Always serialized, and false when missing from the input.
     */
    private boolean openBandwidthLimit;
    /**
     * Zero when missing from the input; DPResourceConfig.setBandwidthLimit would raise a zero to
     * its minimum if this value were passed there.
     */
    private double bandwidthLimit;
    /**
     * Defaults to zero here, unlike the 5000 that DPResourceConfig uses.
     */
    private int parseNumber;
    /**
     * Defaults to zero here, unlike the 1000 that DPResourceConfig uses.
     */
    private int previewNumber;

    public Integer getConcurrencyTimes() {
        return concurrencyTimes;
    }

    public void setConcurrencyTimes(Integer concurrencyTimes) {
        this.concurrencyTimes = concurrencyTimes;
    }

    public Double getDataDevelopMemPercentage() {
        return dataDevelopMemPercentage;
    }

    public void setDataDevelopMemPercentage(Double dataDevelopMemPercentage) {
        this.dataDevelopMemPercentage = dataDevelopMemPercentage;
    }

    public Double getDataPipelineMemPercentage() {
        return dataPipelineMemPercentage;
    }

    public void setDataPipelineMemPercentage(Double dataPipelineMemPercentage) {
        this.dataPipelineMemPercentage = dataPipelineMemPercentage;
    }

    public Double getDataServiceMemPercentage() {
        return dataServiceMemPercentage;
    }

    public void setDataServiceMemPercentage(Double dataServiceMemPercentage) {
        this.dataServiceMemPercentage = dataServiceMemPercentage;
    }

    public Double getDataStreamMemPercentage() {
        return dataStreamMemPercentage;
    }

    public void setDataStreamMemPercentage(Double dataStreamMemPercentage) {
        this.dataStreamMemPercentage = dataStreamMemPercentage;
    }

    public Double getSystemReserveMemPercentage() {
        return systemReserveMemPercentage;
    }

    public void setSystemReserveMemPercentage(Double systemReserveMemPercentage) {
        this.systemReserveMemPercentage = systemReserveMemPercentage;
    }

    public Double getDataDevelopConcurrencyPercentage() {
        return dataDevelopConcurrencyPercentage;
    }

    public void setDataDevelopConcurrencyPercentage(Double dataDevelopConcurrencyPercentage) {
        this.dataDevelopConcurrencyPercentage = dataDevelopConcurrencyPercentage;
    }

    public Double getDataPipelineConcurrencyPercentage() {
        return dataPipelineConcurrencyPercentage;
    }

    public void setDataPipelineConcurrencyPercentage(Double dataPipelineConcurrencyPercentage) {
        this.dataPipelineConcurrencyPercentage = dataPipelineConcurrencyPercentage;
    }

    public Double getDataStreamConcurrencyPercentage() {
        return dataStreamConcurrencyPercentage;
    }

    public void setDataStreamConcurrencyPercentage(Double dataStreamConcurrencyPercentage) {
        this.dataStreamConcurrencyPercentage = dataStreamConcurrencyPercentage;
    }

    public boolean isOpenBandwidthLimit() {
        return openBandwidthLimit;
    }

    public void setOpenBandwidthLimit(boolean openBandwidthLimit) {
        this.openBandwidthLimit = openBandwidthLimit;
    }

    public double getBandwidthLimit() {
        return bandwidthLimit;
    }

    public void setBandwidthLimit(double bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
    }

    public int getParseNumber() {
        return parseNumber;
    }

    public void setParseNumber(int parseNumber) {
        this.parseNumber = parseNumber;
    }

    public int getPreviewNumber() {
        return previewNumber;
    }

    public void setPreviewNumber(int previewNumber) {
        this.previewNumber = previewNumber;
    }
}
