package com.fr.dp.bind;

/**
 * @description 步骤在内存中的id和步骤名称绑定下
 */
class StepNameBindService extends AbstractBindService {
}
