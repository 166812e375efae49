/*
 * Holds the built-in core configurations used when no core configuration file is found: one JSON
 * text for scheduled (cron) jobs and one for realtime jobs. Each is parsed once into a
 * Configuration when the single enum constant is created. The two texts share column formats,
 * container intervals and the statistics collector settings. They differ in the channel and
 * exchanger classes, the cron-only transport memory section and the realtime-only job
 * informationInterval. The accessors are package-private, so only code in this package, such as
 * ConfigParser, reads them.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.util.Configuration;

public enum CoreConf {
    INSTANCE;

    /**
     * Scheduled-job defaults: a memory channel with capacity 512 and byteCapacity 67108864, byte
     * and record speeds of -1, a buffered record exchanger with bufferSize 512, five taskGroup
     * channels, and maxDirtyNumber 10 for the stdout plugin collector.
     */
    final String cronCoreJson = "{\n" +
            "  \"common\": {\n" +
            "    \"column\": {\n" +
            "      \"datetimeFormat\": \"yyyy-MM-dd HH:mm:ss\",\n" +
            "      \"timeFormat\": \"HH:mm:ss\",\n" +
            "      \"dateFormat\": \"yyyy-MM-dd\",\n" +
            "      \"extraFormats\": [\n" +
            "        \"yyyyMMdd\"\n" +
            "      ],\n" +
            "      \"timeZone\": \"GMT+8\",\n" +
            "      \"encoding\": \"utf-8\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"core\": {\n" +
            "    \"transport\": {\n" +
            "      \"channel\": {\n" +
            "        \"class\": \"com.fr.dp.integration.core.channel.MemoryChannel\",\n" +
            "        \"speed\": {\n" +
            "          \"byte\": -1,\n" +
            "          \"record\": -1\n" +
            "        },\n" +
            "        \"flowControlInterval\": 1000,\n" +
            "        \"capacity\": 512,\n" +
            "        \"byteCapacity\": 67108864\n" +
            "      },\n" +
            "      \"exchanger\": {\n" +
            "        \"class\": \"com.fr.dp.integration.core.exchanger.BufferedRecordExchanger\",\n" +
            "        \"bufferSize\": 512\n" +
            "      },\n" +
            "      \"memory\": {\n" +
            "        \"allowRuntimeBuild\": true,\n" +
            "        \"defaultBatchSize\": 33554432\n" +
            "      }\n" +
            "    },\n" +
            "    \"container\": {\n" +
            "      \"job\": {\n" +
            "        \"reportInterval\": 5000,\n" +
            "        \"sleepInterval\": 5000\n" +
            "      },\n" +
            "      \"taskGroup\": {\n" +
            "        \"channel\": 5,\n" +
            "        \"sleepInterval\": 1000,\n" +
            "        \"reportInterval\": 5000\n" +
            "      },\n" +
            "      \"trace\": {\n" +
            "        \"enable\": false\n" +
            "      }\n" +
            "    },\n" +
            "    \"statistics\": {\n" +
            "      \"collector\": {\n" +
            "        \"plugin\": {\n" +
            "          \"taskClass\": \"com.fr.dp.integration.core.statistics.plugin.StdoutPluginCollector\",\n" +
            "          \"maxDirtyNumber\": 10\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n";

    /**
     * Realtime defaults use the same layout but with the stream read channel and the buffered
     * event record exchanger, no transport memory section, and an extra job informationInterval of
     * 300000.
     */
    final String realtimeCoreJson = "{\n" +
            "  \"common\": {\n" +
            "    \"column\": {\n" +
            "      \"datetimeFormat\": \"yyyy-MM-dd HH:mm:ss\",\n" +
            "      \"timeFormat\": \"HH:mm:ss\",\n" +
            "      \"dateFormat\": \"yyyy-MM-dd\",\n" +
            "      \"extraFormats\": [\n" +
            "        \"yyyyMMdd\"\n" +
            "      ],\n" +
            "      \"timeZone\": \"GMT+8\",\n" +
            "      \"encoding\": \"utf-8\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"core\": {\n" +
            "    \"transport\": {\n" +
            "      \"channel\": {\n" +
            "        \"class\": \"com.fr.dp.integration.core.channel.StreamChannel4Read\",\n" +
            "        \"speed\": {\n" +
            "          \"byte\": -1,\n" +
            "          \"record\": -1\n" +
            "        },\n" +
            "        \"flowControlInterval\": 1000,\n" +
            "        \"capacity\": 512,\n" +
            "        \"byteCapacity\": 67108864\n" +
            "      },\n" +
            "      \"exchanger\": {\n" +
            "        \"class\": \"com.fr.dp.integration.core.exchanger.BufferedEventRecordExchanger\",\n" +
            "        \"bufferSize\": 512\n" +
            "      }\n" +
            "    },\n" +
            "    \"container\": {\n" +
            "      \"job\": {\n" +
            "        \"reportInterval\": 5000,\n" +
            "        \"informationInterval\": 300000,\n" +
            "        \"sleepInterval\": 5000\n" +
            "      },\n" +
            "      \"taskGroup\": {\n" +
            "        \"channel\": 5,\n" +
            "        \"sleepInterval\": 1000,\n" +
            "        \"reportInterval\": 5000\n" +
            "      },\n" +
            "      \"trace\": {\n" +
            "        \"enable\": false\n" +
            "      }\n" +
            "    },\n" +
            "    \"statistics\": {\n" +
            "      \"collector\": {\n" +
            "        \"plugin\": {\n" +
            "          \"taskClass\": \"com.fr.dp.integration.core.statistics.plugin.StdoutPluginCollector\",\n" +
            "          \"maxDirtyNumber\": 10\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n";

    /**
     * Parsed once in the constructor and then handed out as the same instance on every call.
     */
    private final Configuration cronCoreConf;

    private final Configuration realtimeCoreConf;

    /**
     * The JSON string fields are assigned before this body runs, so both can be parsed here. The
     * constructor runs once, when the enum class is first initialised.
     */
    CoreConf() {
        this.cronCoreConf = Configuration.from(cronCoreJson);
        this.realtimeCoreConf = Configuration.from(realtimeCoreJson);
    }

    /**
     * Returns the shared instance, not a copy, so a caller that modifies it changes the default
     * for all later users.
     */
    Configuration cronConf() {
        return this.cronCoreConf;
    }

    /**
     * The same sharing as cronConf applies to the realtime default.
     */
    Configuration realtimeConf() {
        return this.realtimeCoreConf;
    }

}
