/*
 * Process-wide class resolver. Both public lookups go through forName, which tries the JVM lookup
 * first and, only on ClassNotFoundException, asks the registered finders in insertion order.
 * Finders sit in a copy-on-write list, so adding or clearing them does not disturb a lookup
 * already iterating.
 */
package com.fr.invoke;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ClassFactory implements ClassFinder{
    private static final ClassFactory INSTANCE=new ClassFactory();

    public static ClassFactory getInstance() {
        return INSTANCE;
    }

    private final List<ClassFinder> finders=new CopyOnWriteArrayList<>();

    private ClassFactory() {
    }

    public void addFinder(ClassFinder finder) {
        if(finder!=null){
            finders.add(finder);
        }
    }

    public void clear(){
        finders.clear();
    }

    @NotNull
    private Class<?> forName(String name,boolean initialize) throws ClassNotFoundException {
        Class c=null;
        try{
            // The initializing path uses Class.forName(name), which resolves through this class's
            // own loader; the non-initializing path loads through the system class loader.
            c=initialize?Class.forName(name):Class.forName(name,false, ClassLoader.getSystemClassLoader());
        }catch(ClassNotFoundException e){
            for (ClassFinder finder : finders) {
                try{
                    c=initialize?finder.classForName(name):finder.classForNameWithoutInitialize(name);
                    break;
                }catch (ClassNotFoundException e1){
                    FineLoggerFactory.getLogger().debug("Class {} not found by finder {}",name,finder);
                }
            }
        }
        // The loop stops at the first finder that returns without throwing, even if it returns
        // null, so a null here is reported as not found.
        if(c==null){
            throw new ClassNotFoundException(name);
        }
        return c;
    }

    @Override
    public Class<?> classForName(String name) throws ClassNotFoundException {
        return forName(name,true);
    }

    @Override
    public Class<?> classForNameWithoutInitialize(String name) throws ClassNotFoundException {
        return forName(name,false);
    }
}
