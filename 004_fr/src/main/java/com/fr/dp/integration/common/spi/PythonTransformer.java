/*
 * Plugin base that pairs an empty job stage with a task stage. The task's transform reads from
 * several named input exchangers and writes to a single output exchanger.
 */
package com.fr.dp.integration.common.spi;

import com.fr.dp.integration.common.base.BaseObject;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;

import java.util.Map;

public abstract class PythonTransformer extends BaseObject {
    public static abstract class Job extends AbstractJobPlugin {
    }
    public static abstract class Task extends AbstractTaskPlugin {
        public abstract void transform(Map<String, BufferedRecordExchanger> inputExchangers, final BufferedRecordExchanger outExchanger);
    }
}
