/*
 * Contract for one kind of SQL text: type() names the kind an implementation produces, and
 * generate() builds that text from a request.
 */
package com.fr.dp.datacenter.dbtool.application.generator;

import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateRequest;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateResult;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;

public interface SQLGenerator {

    SQLGenerateType type();

    SQLGenerateResult generate(SQLGenerateRequest request);

}
