package com.fr.dp.bind;

/**
 * @description 步骤在内存中的id和步骤类型名称绑定下
 */
public class StepTypeNameBindService extends AbstractBindService {
}
