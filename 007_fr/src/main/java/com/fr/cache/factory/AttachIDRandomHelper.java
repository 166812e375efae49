/*
 * Process-wide singleton that hands attachment ID generation to a replaceable RandomStrategy,
 * starting with DefaultStrategy; the holder class creates the instance on the first getInstance
 * call.
 */
package com.fr.cache.factory;

import com.fr.cache.type.AttachmentScope;

public class AttachIDRandomHelper {
    private RandomStrategy strategy = new DefaultStrategy();

    private AttachIDRandomHelper(){
    }

    private static class InstanceHolder {
        static AttachIDRandomHelper instance = new AttachIDRandomHelper();
    }

    public static AttachIDRandomHelper getInstance() {
        return InstanceHolder.instance;
    }

    public String randomAttachID(AttachmentScope scope){
        return strategy.randomID(scope);
    }

    /**
     * Every later randomAttachID call on the shared instance uses the given strategy.
     */
    public void updateStrategy(RandomStrategy strategy){
        this.strategy = strategy;
    }
}
