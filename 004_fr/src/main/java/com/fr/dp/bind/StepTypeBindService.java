package com.fr.dp.bind;

/**
 * @description 步骤在内存中的id和步骤类型绑定下
 */
class StepTypeBindService extends AbstractBindService {
}
