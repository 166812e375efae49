/*
 * Supplies a list of build records; BuildInfoGetterImpl reads them from a JSON manifest resource.
 */
package com.fr.general.build;

import java.util.List;

public interface BuildInfoGetter {

    List<BuildInfo> get();

}
