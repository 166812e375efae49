/*
 * Common contract for business table beans, wired for Jackson polymorphism. The getType value
 * serves as the JSON type property, BusinessTableBeanTypeIdResolver maps it to a concrete class,
 * and AnalysisTableBean is used when no type is present.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.property.Editable;
import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import java.util.List;

/**
 * EXISTING_PROPERTY means Jackson writes no extra type field and relies on the type property that
 * getType already produces. visible=true keeps that property available to the bean during
 * deserialization instead of consuming it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM,
        include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true, defaultImpl = AnalysisTableBean.class)
@JsonTypeIdResolver(BusinessTableBeanTypeIdResolver.class)
public interface BusinessTableBean extends Editable, Bean {

    List<OperatorBean> getOperators();

    void setOperators(List<OperatorBean> operators);

    /**
     * table type
     */
    int getType();

    String getName();

    void setName(String name);

    String getTransferName();

    void setTransferName(String transferName);

    /**
     * Only the getter is in the contract; setting selected needs the concrete class.
     */
    int getSelected();

    double getUsedSpace();

    void setUsedSpace(double usedSpace);

    String getCreateBy();

    void setCreateBy(String createBy);

    String getParentId();

    void setParentId(String parentId);

    String getComment();

    void setComment(String comment);

    String getEngineType();

    void setEngineType(String engineType);

    int getModuleType();

    void setModuleType(int moduleType);

    long getInitTime();

    void setInitTime(long initTime);

    long getConfigUpdateTime();

    void setConfigUpdateTime(long configUpdateTime);

    int getConfigVersion();

    void setConfigVersion(int configVersion);
}
