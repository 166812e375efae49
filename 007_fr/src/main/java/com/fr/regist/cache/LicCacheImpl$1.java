/*
 * Event listener that ignores the event it receives and triggers LicCacheImpl's static refresh.
 */
package com.fr.regist.cache;

import com.fr.event.Event;
import com.fr.event.ListenerAdaptor;

final class LicCacheImpl$1 extends ListenerAdaptor {
   protected void on(Event event) {
      LicCacheImpl.refresh();
   }
}
