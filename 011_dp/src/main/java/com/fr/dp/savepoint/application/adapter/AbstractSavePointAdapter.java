/*
 * Base for save point adapters. Each subclass names its SavePointType and turns a raw map into a
 * stored SavePoint through updatePoint. checkPoint passes by default by returning an empty string.
 * The PipelineSavePointService is fetched once per adapter from DPServiceFactory and shared with
 * subclasses.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSavePointAdapter {
    protected final PipelineSavePointService pipelineSavePointService;

    /**
     * Package-private, so only adapters in this package can extend the class. The service is
     * looked up while each adapter is constructed.
     */
    AbstractSavePointAdapter() {
        this.pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);
    }

    abstract SavePointType getSavePointType();

    /**
     * 校验存点，返回校验不通过的说明，默认为空串。
     */
    public String checkPoint(String pipelineTaskId, @NotNull Object savePoint) { return "";}

    /**
     * 更新存点
     * @return 用于存储的存点数据。
     */
    public abstract SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint);
}
