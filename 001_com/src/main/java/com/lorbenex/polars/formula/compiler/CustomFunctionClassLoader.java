package com.lorbenex.polars.formula.compiler;

/**
 * Parent loader of generated formula classes. Generated code may call custom functions whose
 * classes the parent can't see, such as those of a plugin; a class the parent doesn't know is
 * looked up through the context class loader of the loading thread.
 */
public class CustomFunctionClassLoader extends ClassLoader {

    public CustomFunctionClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null && context != getParent() && context != this) {
            return Class.forName(name, false, context);
        }
        throw new ClassNotFoundException(name);
    }
}
