/*
 * Builds the pipeline setting Configuration. newSetting must be called first, since setting is
 * null until then. wNotice, wErrorLimit and wRetry each write one key; wNotice and wRetry take
 * nested Configurations such as those built by NoticeBuilder and RetryBuilder. build returns the
 * same live object.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.util.Configuration;

public class PipelineSettingBuilder {

    protected Configuration setting;

    public PipelineSettingBuilder newSetting() {
        setting = Configuration.newDefault();
        return this;
    }

    public PipelineSettingBuilder wNotice(Configuration notice) {
        setting.set("notice", notice);
        return this;
    }

    public PipelineSettingBuilder wErrorLimit(int errorLimit) {
        setting.set("errorLimit", errorLimit);
        return this;
    }

    public PipelineSettingBuilder wRetry(Configuration retry) {
        setting.set("retry", retry);
        return this;
    }

    public Configuration build() {
        return setting;
    }

}
