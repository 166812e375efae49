/*
 * Holds one global parameter and converts it between three shapes: the bean that GlobalParamBean
 * carries, the stored GlobalParamEntity and the ParamEntity. The constructor taking a bean and
 * toBean move data to and from that bean. toEntity packs reader and output into one JSON config
 * string and writes updateDetail as JSON, and GlobalParamDoDeserializer reverses that packing when
 * the object is read back. equals compares only the fields that define the parameter's effect, not
 * its audit data.
 */
package com.fr.dp.devwork.param.domain.dataobject;

import com.fr.dp.devwork.param.domain.dataobject.deserializer.GlobalParamDoDeserializer;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.domain.entities.GlobalParamEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;

/**
 * 全局参数
 */
@JsonDeserialize(using = GlobalParamDoDeserializer.class)
public class GlobalParamDO {

    /**
     * 参数id
     */
    private String id;

    /**
     * 参数名称
     */
    private String name;

    /**
     * 参数类型
     */
    private String datatype;

    /**
     * 参数值
     */
    private String value;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 变更信息
     */
    private List<GlobalParamUpdateDetailDO> updateDetail;

    /**
     * 读取配置
     */
    private Map<String, Object> reader;

    /**
     * 输出配置
     */
    private Map<String, Object> output;

    /**
     * Compared in equals, where the value "DYNAMIC" makes equals skip the datatype check.
     */
    private String paramType;

    public GlobalParamDO() {
    }

    public GlobalParamDO(String id, String name, String datatype, String value, String creator
            , long createTime, List<GlobalParamUpdateDetailDO> updateDetail, Map<String, Object> reader
            , Map<String, Object> output, String paramType) {
        this.id = id;
        this.name = name;
        this.datatype = datatype;
        this.value = value;
        this.creator = creator;
        this.createTime = createTime;
        this.updateDetail = updateDetail;
        this.reader = reader;
        this.output = output;
        this.paramType = paramType;
    }

    /**
     * The bean's valueType becomes datatype. The creator is set to an empty string, createTime to
     * 0 and the update history to an empty list, so these fields start blank and are not taken
     * from the bean.
     */
    public GlobalParamDO(GlobalParamBean param) {
        this(param.getId(), param.getName(), param.getValueType(), param.getValue(), "", 0
                , new ArrayList<>(), param.getReader(), param.getOutput(), param.getParamType());
    }

    /**
     * Each update detail is mapped through its own toBean. updateDetail must not be null, for
     * example after the no-argument constructor without setUpdateDetail, or stream() throws
     * NullPointerException.
     */
    public GlobalParamBean toBean() {
        return new GlobalParamBean(id, name, datatype, value, creator, createTime
                , updateDetail.stream().map(GlobalParamUpdateDetailDO::toBean).collect(Collectors.toList())
                , reader, output, paramType);
    }

    public GlobalParamEntity toEntity() {
        // A LinkedHashMap keeps reader before output, so the config JSON reads
        // {"reader":...,"output":...}. These are the two keys the deserializer looks up again.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("reader", reader);
        config.put("output", output);
        // createTime is stored as decimal text, so 1700000000000 becomes "1700000000000".
        // updateDetail and config are stored as JSON strings.
        return new GlobalParamEntity(id, name, datatype, value, creator, String.valueOf(createTime), JsonUtil.toJsonString(updateDetail)
                , JsonUtil.toJsonString(config), paramType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<GlobalParamUpdateDetailDO> getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(List<GlobalParamUpdateDetailDO> updateDetail) {
        this.updateDetail = updateDetail;
    }

    public Map<String, Object> getReader() {
        return reader;
    }

    public void setReader(Map<String, Object> reader) {
        this.reader = reader;
    }

    public Map<String, Object> getOutput() {
        return output;
    }

    public void setOutput(Map<String, Object> output) {
        this.output = output;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    /**
     * 参数转参数实体
     */
    public ParamEntity toParamEntity() {
        // Only name, value and datatype are carried over, and id, paramType, reader and output are
        // dropped.
        return ParamEntity.Builder.aParamEntity()
                .withName(this.name)
                .withValue(this.value)
                .withValueType(this.datatype).build();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without touching other's
        // fields.
        if (!(obj instanceof GlobalParamDO)) {
            return false;
        }

        GlobalParamDO other = (GlobalParamDO) obj;
        // Requires a matching id, value, paramType, reader and output, and ignores name, creator,
        // createTime and updateDetail. datatype must also match unless paramType is "DYNAMIC".
        // Because paramType already has to be equal, testing this side alone keeps the check
        // symmetric. Example: two DYNAMIC parameters with the same id and value but datatypes
        // "STRING" and "INT" are equal.
        return StringUtils.equals(this.id, other.id)
                && StringUtils.equals(this.value, other.value)
                && StringUtils.equals(this.paramType, other.paramType)
                && ObjectUtils.equals(this.reader, other.reader)
                && ObjectUtils.equals(this.output, other.output)
                && (StringUtils.equals("DYNAMIC", this.paramType)
                || StringUtils.equals(this.datatype, other.datatype));
    }
}
