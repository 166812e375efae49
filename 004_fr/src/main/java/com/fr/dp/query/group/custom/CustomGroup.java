/*
 * Contract for a custom group: its display name, and a copy of the group with parameters rendered.
 */
package com.fr.dp.query.group.custom;

import com.fr.dp.param.DPParam;

import java.util.List;

/**
 * 自定义分组内部类
 *
 */
public interface CustomGroup {
    String getGroupName();

    CustomGroup renderParam(List<DPParam> dpParams);
}
