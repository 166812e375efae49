/*
 * Reads and writes the data-development resource settings. A read combines the global
 * DPResourceConfig singleton and the ModuleResourceUtils percentages into a DPResourceConfigBean,
 * and pairs it with one DPNodeResourceBean for each worker that WorkerNodeManager reports. A write
 * first validates the incoming bean and throws before any change if a percentage, a percentage sum
 * or the bandwidth limit is out of range. It then copies the accepted fields into DPResourceConfig
 * inside a Configurations.update call. Percentages that fail the per-value check and counts that
 * are not positive are skipped on write, so the stored value stays as it was.
 */
package com.fr.dp.resource.application.services.impl;

import com.fr.config.Configuration;
import com.fr.dp.activator.ModuleResourceUtils;
import com.fr.dp.config.domain.entities.DPNodeResourceBean;
import com.fr.dp.config.domain.entities.DPNodesResourceConfigBean;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.config.domain.entities.DPResourceConfigBean;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.execute.resource.percentage.PercentageUtils;
import com.fr.dp.resource.application.services.DPResourceConfigService;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.util.NumberUtil;
import com.fr.third.guava.collect.ImmutableList;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.List;

/**
 * 数据开发资源信息接口实现
 */
@Service()
public class DPResourceConfigServiceImpl implements DPResourceConfigService {

    /**
     * Supplies the worker list and each worker's dpMemoryLimit and dpConcurrentLimit properties.
     */
    @Autowired
    private WorkerNodeManager workerNodeManager;

    /**
     * Validation and the write both happen in checkAndUpdateConfig, so an invalid bean surfaces as
     * a FineDPException thrown from here.
     */
    @Override
    public void updateDPResourceConfig(DPResourceConfigBean dpResourceConfigBean) throws Exception {
        checkAndUpdateConfig(dpResourceConfigBean);
    }

    /**
     * Builds a fresh bean on every call from the current global settings and a per-worker snapshot
     * taken at call time.
     */
    @Override
    public DPNodesResourceConfigBean getDPNodesResourceConfig() {
        DPNodesResourceConfigBean dpNodesResourceConfigBean = new DPNodesResourceConfigBean();
        dpNodesResourceConfigBean.setConfig(getDPResourceConfig());
        dpNodesResourceConfigBean.setNodeResources(getNodeResources());
        return dpNodesResourceConfigBean;
    }

    /**
     * Maps each worker name to its memory limit and thread count. The property values are parsed
     * as numbers, so a value that does not parse makes parseDouble or parseInt throw and the whole
     * call fails. The result is an immutable Guava list.
     */
    protected List<DPNodeResourceBean> getNodeResources() {
        return workerNodeManager.getAllWorkers().stream().map(worker -> {
            // For example, a dpMemoryLimit of "4294967296" gives maxMemory 4294967296 / 1073741824
            // = 4.0.
            DPNodeResourceBean dpNodeResourceBean = new DPNodeResourceBean();
            // 内存上限由字节换算为GB
            dpNodeResourceBean.setMaxMemory(Double.parseDouble(workerNodeManager.getNodeProperty(worker, "dpMemoryLimit")) / 1.073741824E09);
            // dpConcurrentLimit must be an integer string, because parseInt rejects a decimal such
            // as "8.0".
            dpNodeResourceBean.setTotalThreads(Integer.parseInt(workerNodeManager.getNodeProperty(worker, "dpConcurrentLimit")));
            dpNodeResourceBean.setNodeName(worker);
            return dpNodeResourceBean;
        }).collect(ImmutableList.toImmutableList());
    }

    /**
     * Global values come from DPResourceConfig, while the per-module percentages come from
     * ModuleResourceUtils.
     */
    private DPResourceConfigBean getDPResourceConfig() {
        DPResourceConfigBean dpResourceConfigBean = new DPResourceConfigBean();
        dpResourceConfigBean.setConcurrencyTimes(DPResourceConfig.getInstance().getConcurrencyTimes());
        dpResourceConfigBean.setSystemReserveMemPercentage(DPResourceConfig.getInstance().getSystemReserveMemPercentage());
        // The pipeline, service and stream percentages are filled in only when that module's
        // resource control is on. Otherwise those fields keep whatever the new bean holds by
        // default. The data-development percentages are always set.
        if (ModuleResourceUtils.isUseDataPipelineResourceControl()) {
            dpResourceConfigBean.setDataPipelineMemPercentage(ModuleResourceUtils.getDataPipelineMemPercentage());
            dpResourceConfigBean.setDataPipelineConcurrencyPercentage(ModuleResourceUtils.getDataPipelineConcurrentPercentage());
        }
        if (ModuleResourceUtils.isUseDataServiceResourceControl()) {
            dpResourceConfigBean.setDataServiceMemPercentage(ModuleResourceUtils.getDataServiceMemPercentage());
        }
        if (ModuleResourceUtils.isUseDataStreamResourceControl()) {
            dpResourceConfigBean.setDataStreamMemPercentage(ModuleResourceUtils.getDataStreamMemPercentage());
            dpResourceConfigBean.setDataStreamConcurrencyPercentage(ModuleResourceUtils.getDataStreamConcurrentPercentage());
        }
        dpResourceConfigBean.setDataDevelopMemPercentage(ModuleResourceUtils.getDataDevMemPercentage());
        dpResourceConfigBean.setDataDevelopConcurrencyPercentage(ModuleResourceUtils.getDataDevConcurrentPercentage());
        // The bandwidth limit is returned even when limiting is switched off, matching the write
        // side, which keeps the old limit in that case.
        dpResourceConfigBean.setOpenBandwidthLimit(DPResourceConfig.getInstance().isOpenBandwidthLimit());
        dpResourceConfigBean.setBandwidthLimit(DPResourceConfig.getInstance().getBandwidthLimit());
        dpResourceConfigBean.setParseNumber(DPResourceConfig.getInstance().getParseNumber());
        dpResourceConfigBean.setPreviewNumber(DPResourceConfig.getInstance().getPreviewNumber());
        return dpResourceConfigBean;
    }

    /**
     * verifyConfig throws before Configurations.update is entered, so a rejected bean writes
     * nothing.
     */
    protected void checkAndUpdateConfig(DPResourceConfigBean dpResourceConfigBean) {
        verifyConfig(dpResourceConfigBean);
        // The setters run inside run(), which Configurations.update executes, and targets() names
        // DPResourceConfig as the configuration being changed.
        Configurations.update(new Worker(){

            @Override
            public void run() {
                // Each percentage is rechecked on its own. A value that fails
                // isPercentageDoubleValue is skipped, and the stored one remains.
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataDevelopMemPercentage())) {
                    DPResourceConfig.getInstance().setDataDevelopMemPercentage(dpResourceConfigBean.getDataDevelopMemPercentage());
                }
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataDevelopConcurrencyPercentage())) {
                    DPResourceConfig.getInstance().setDataDevelopConcurrencyPercentage(dpResourceConfigBean.getDataDevelopConcurrencyPercentage());
                }
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataPipelineMemPercentage())) {
                    DPResourceConfig.getInstance().setDataPipelineMemPercentage(dpResourceConfigBean.getDataPipelineMemPercentage());
                }
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataPipelineConcurrencyPercentage())) {
                    DPResourceConfig.getInstance().setDataPipelineConcurrencyPercentage(dpResourceConfigBean.getDataPipelineConcurrencyPercentage());
                }
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataServiceMemPercentage())) {
                    DPResourceConfig.getInstance().setDataServiceMemPercentage(dpResourceConfigBean.getDataServiceMemPercentage());
                }
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataStreamMemPercentage())) {
                    DPResourceConfig.getInstance().setDataStreamMemPercentage(dpResourceConfigBean.getDataStreamMemPercentage());
                }
                if (NumberUtil.isPercentageDoubleValue(dpResourceConfigBean.getDataStreamConcurrencyPercentage())) {
                    DPResourceConfig.getInstance().setDataStreamConcurrencyPercentage(dpResourceConfigBean.getDataStreamConcurrencyPercentage());
                }
                // Zero or negative counts are not errors here. They leave the current parse and
                // preview numbers unchanged.
                if (dpResourceConfigBean.getParseNumber() > 0) {
                    DPResourceConfig.getInstance().setParseNumber(dpResourceConfigBean.getParseNumber());
                }
                if (dpResourceConfigBean.getPreviewNumber() > 0) {
                    DPResourceConfig.getInstance().setPreviewNumber(dpResourceConfigBean.getPreviewNumber());
                }
                // The on/off flag is always written, but the limit is written only when limiting
                // is on, where verifyConfig has already required it to be positive. Turning
                // limiting off keeps the last stored limit.
                DPResourceConfig.getInstance().setOpenBandwidthLimit(dpResourceConfigBean.isOpenBandwidthLimit());
                if (dpResourceConfigBean.isOpenBandwidthLimit()) {
                    DPResourceConfig.getInstance().setBandwidthLimit(dpResourceConfigBean.getBandwidthLimit());
                }
            }
            
            // The raw Class array needs an unchecked conversion to the generic return type.
            @SuppressWarnings("unchecked")
            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{DPResourceConfig.class};
            }
        });
    }

    /**
     * Rejects the whole request with CONFIG_PARAM_ERROR when any percentage or either percentage
     * sum is invalid, or when bandwidth limiting is enabled with a limit of zero or below.
     */
    private void verifyConfig(DPResourceConfigBean dpResourceConfigBean) {
        if (percentageResourceInvalid(dpResourceConfigBean) ||
                (dpResourceConfigBean.isOpenBandwidthLimit() && dpResourceConfigBean.getBandwidthLimit() <= 0)) {
            throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR);
        }
    }

    /**
     * Returns true for an invalid bean. Memory covers four modules and concurrency covers three,
     * with no service concurrency. Null fields are left out of both the check and the sum. Any
     * single non-null value that fails isPercentageDoubleValue returns true at once. Each sum is
     * then tested with PercentageUtils.isPercentageValid.
     */
    private boolean percentageResourceInvalid(DPResourceConfigBean dpResourceConfigBean) {
        Double dataServiceMemPercentage = dpResourceConfigBean.getDataServiceMemPercentage();
        Double dataPipelineMemPercentage = dpResourceConfigBean.getDataPipelineMemPercentage();
        Double dataDevelopMemPercentage = dpResourceConfigBean.getDataDevelopMemPercentage();
        Double dataStreamMemPercentage = dpResourceConfigBean.getDataStreamMemPercentage();
        // For example, with only develop and pipeline memory set, totalMem is just those two
        // values added, and service and stream contribute nothing.
        double totalMem = 0.0d;
        if (dataServiceMemPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataServiceMemPercentage)) {
                totalMem += dataServiceMemPercentage;
            } else {
                return true;
            }
        }
        if (dataPipelineMemPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataPipelineMemPercentage)) {
                totalMem += dataPipelineMemPercentage;
            } else {
                return true;
            }
        }
        if (dataDevelopMemPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataDevelopMemPercentage)) {
                totalMem += dataDevelopMemPercentage;
            } else {
                return true;
            }
        }
        if (dataStreamMemPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataStreamMemPercentage)) {
                totalMem += dataStreamMemPercentage;
            } else {
                return true;
            }
        }

        // Every value can pass on its own and the sum can still fail. Because memory is checked
        // first, a memory failure returns before any concurrency value is read.
        if (!PercentageUtils.isPercentageValid(totalMem)) {
            return true;
        }

        double totalConcurrency = 0.0d;
        Double dataDevelopConcurrencyPercentage = dpResourceConfigBean.getDataDevelopConcurrencyPercentage();
        Double dataPipelineConcurrencyPercentage = dpResourceConfigBean.getDataPipelineConcurrencyPercentage();
        Double dataStreamConcurrencyPercentage = dpResourceConfigBean.getDataStreamConcurrencyPercentage();
        if (dataDevelopConcurrencyPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataDevelopConcurrencyPercentage)) {
                totalConcurrency += dataDevelopConcurrencyPercentage;
            } else {
                return true;
            }
        }
        if (dataPipelineConcurrencyPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataPipelineConcurrencyPercentage)) {
                totalConcurrency += dataPipelineConcurrencyPercentage;
            } else {
                return true;
            }
        }
        if (dataStreamConcurrencyPercentage != null) {
            if (com.fr.dp.util.NumberUtil.isPercentageDoubleValue(dataStreamConcurrencyPercentage)) {
                totalConcurrency += dataStreamConcurrencyPercentage;
            } else {
                return true;
            }
        }

        // The result is negated: a valid concurrency total yields false, which means the bean is
        // accepted.
        return !PercentageUtils.isPercentageValid(totalConcurrency);

    }
}
