/*
 * Holds a link between two nodes as from and to ids, plus a line type. It is converted to and from
 * LineDto: of() turns the DTO's value into this class through JSON, and toDto() wraps this
 * instance.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.work.line.dto.LineDto;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.util.JsonUtil;

/**
 * 数据流线-默认版本
 */
public class DataFlowLine implements IDataFlowLine {
    String from;

    String to;

    String lineType;

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public void link(String from, String to) {

    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    @Override
    public String getLineType() {
        return DataFlowLineType.getInstance().type();
    }

    @Override
    public void setTo(String to) {
        this.to = to;
    }

    public static DataFlowLine of(LineDto lineDto) {
        // The DTO's value is written to JSON and read back, so only fields that JSON can bind are
        // restored.
        return JsonUtil.parseToObject(JsonUtil.toJsonString(lineDto.getValue()), DataFlowLine.class);
    }

    @Override
    public LineDto toDto() {
        LineDto lineDto = new LineDto();
        lineDto.setLineType(lineType);
        // The DTO holds this instance itself, so later changes to the line show through the DTO.
        lineDto.setValue(this);
        return lineDto;
    }
}
