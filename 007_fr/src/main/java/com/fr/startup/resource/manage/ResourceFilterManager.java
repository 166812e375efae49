/*
 * Lazy singleton, created when the Holder class is first loaded, that registers a provider's
 * filter with the servlet container under the provider's filter name.
 */
package com.fr.startup.resource.manage;

import com.fr.startup.resource.key.ResourceFilterProvider;

import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.ServletContext;

public class ResourceFilterManager {

    private ResourceFilterManager(){}

    public static ResourceFilterManager getInstance(){
        return Holder.INSTANCE;
    }

    public void addResourceFilter(ServletContext context,ResourceFilterProvider provider,List<String> urlPattens){
       // Mapped for REQUEST dispatches only, and true places it after any filters declared in the
       // deployment descriptor. addFilter returns null for an already registered name, so this
       // chain needs a unique name.
       context.addFilter(provider.getFilterName(),provider.getFilter())
                .addMappingForUrlPatterns(
                        EnumSet.of(DispatcherType.REQUEST),
                        true,
                        urlPattens.toArray(new String[0])
                );
    }

    private static class Holder{
        private static final ResourceFilterManager INSTANCE = new ResourceFilterManager();
    }

}
