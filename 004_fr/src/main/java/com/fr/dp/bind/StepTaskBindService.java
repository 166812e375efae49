package com.fr.dp.bind;

/**
 * @description 步骤id -> 任务ID
 */
class StepTaskBindService extends AbstractBindService {
}
