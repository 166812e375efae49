/*
 * Registers the DM facade as a Spring component keyed "dm", passing no license item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DMDatasourceFacade extends AbstractDatasourceFacade {

  public DMDatasourceFacade() {
    super("dm");
  }
}
