/*
 * Pipeline connection checker for Kafka that registers no executors of its own.
 */
package com.fr.dp.datasource.ri.reader.checker;

import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

public class KafkaPipelineFrontEndChecker  extends AbstractConnectionChecker {
}
