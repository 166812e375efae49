/*
 * Registry that maps type names to accessor classes and builds a registered class by reflection,
 * through its public constructor taking a Configuration. A type must be registered before
 * createAccessor is asked for it; registering the same type again replaces the earlier class.
 */
package com.fr.dp.datasource.file.accessor;

import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class FileAccessorFactory {

    public static Map<String, Class<? extends DPFileAccessor>> registeredAccessors = new HashMap<>();

    public static void registerAccessor(String type, Class<? extends DPFileAccessor> accessor) {
        registeredAccessors.put(type, accessor);
    }

    public static DPFileAccessor createAccessor(String type, Configuration conf) {
        try {
            Class<? extends DPFileAccessor> accessor = registeredAccessors.get(type);
            // An unregistered type is reported as a FineDPException.
            if (accessor == null) {
                throw FineDPException.asException(NRdmsErrorCode.FILE_ACCESSOR_CREATE_ERROR, String.format("Type %s of file accessor not found", type));
            }
            // getConstructor finds only public constructors, so the class needs a public
            // (Configuration) constructor; without one, NoSuchMethodException is raised and
            // handled below.
            return accessor.getConstructor(Configuration.class).newInstance(conf);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                 NoSuchMethodException e) {
            // Every reflective failure, including an exception thrown by the constructor itself,
            // surfaces with the same error code and "not found" message.
            throw FineDPException.asException(NRdmsErrorCode.FILE_ACCESSOR_CREATE_ERROR, String.format("Type %s of file accessor not found", type));
        }
    }
}
