/*
 * Class loader that serves a few plugin packages from resources of its own and hands every other
 * class to the loader of Activator. loadClass tries findClass first for names under the engine, A
 * and bridge prefixes, and falls back to normal parent delegation when that fails. findClass reads
 * a .classx resource through the parent. It then defines the bytes either by calling
 * ClassLoader.defineClass through reflection on IBM JVMs, or through a Helper chosen once in the
 * constructor for JDK 8 or JDK 11. The Helper path gives the classes a protection domain that
 * holds AllPermission.
 */
package com.fr.plugin;

import com.fr.compatible.Version;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.plugin.basic.PluginBaseUtils;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.AllPermission;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;

public class Start extends ClassLoader{

	/**
	 * Read once at class initialization; it is only checked for the substring "IBM".
	 */
	private static final String JDK_VENDOR = System.getProperty("java.vm.vendor");
	private Helper helper;
	/**
	 * Filled in by the static block right after, before any instance exists, so every class
	 * defined through the helper gets a domain holding AllPermission.
	 */
	private static final PermissionCollection PERMISSION_COLLECTION = new AllPermission().newPermissionCollection();
	static {
		PERMISSION_COLLECTION.add(new AllPermission());
	}

	public Start(){
		super(Activator.class.getClassLoader());
		helper = defineHelper(this);
	}

	@Override
	public Class< ?> loadClass(String name) throws ClassNotFoundException {
		if (StringUtils.isBlank(name)) {
			throw new ClassNotFoundException();
		}
		// Child-first for these prefixes only; a failed local lookup, including a define error
		// wrapped as ClassNotFoundException, falls through to the parent.
		if (name.startsWith("com.fr.plugin.engine") || name.startsWith("com.fr.plugin.A") || name.startsWith("com.fr.plugin.bridge")) {
			try {
				return findClass(name);
			} catch (ClassNotFoundException ignored) {
			}
		}
		// resolve is false, so classes from the parent are not linked here.
		return super.loadClass(name, false);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		Class<?> clazz = findLoadedClass(name);
		if (clazz != null) {
			return clazz;
		}
		// Example: com.fr.plugin.A$B becomes com/fr/plugin/A__B.classx.
		String path = name.replace('.', '/').concat(".classx");
		if (path.contains("$")) {
			path = path.replaceAll("\\$", "__");
		}
		InputStream is = super.getResourceAsStream(path);
		if (is == null) {
			throw new ClassNotFoundException(name);
		}
		byte[] clazzBytes = PluginBaseUtils.inputStream2Bytes(is);
		// The IBM path bypasses the helper and the custom protection domain, so those classes get
		// the loader's default domain.
		if (StringUtils.isNotBlank(JDK_VENDOR) && JDK_VENDOR.contains("IBM")) {
			try {
				Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
				defineClass.setAccessible(true);
				return (Class)defineClass.invoke( this, name, clazzBytes, 0, clazzBytes.length);
			}
			catch (Throwable t) {
				throw new ClassNotFoundException(name, t);
			}
		} else {
			// helper is null on versions other than JDK8 and JDK11, and the resulting exception is
			// turned into ClassNotFoundException like any other failure.
			try {
				return helper.defineClass(name, clazzBytes, new ProtectionDomain(this.getClass().getProtectionDomain().getCodeSource(), PERMISSION_COLLECTION));
			}
			catch (Throwable t) {
				throw new ClassNotFoundException(name, t);
			}
		}
	}

	/**
	 * Runs from the constructor; a null result leaves non-IBM definitions to fail in findClass.
	 */
	private Helper defineHelper(ClassLoader classLoader) {
		Version version = Version.currVersion();
		switch (version) {
		case JDK8:
			return new Jdk8Helper(classLoader);
		case JDK11:
			return new Jdk11Helper(classLoader);
		default:
			return null;
		}
	}

	private static abstract class Helper {

		protected ClassLoader classLoader;

		protected Method method;

		public Helper(ClassLoader classLoader) {
			this.classLoader = classLoader;
			// findMethod runs from the base constructor; the subclass versions use no fields of
			// their own, so this call order works. On failure they log the error and leave method
			// null.
			this.method = findMethod();
		}

		public abstract Class<?> defineClass(String name, byte[] clazz, ProtectionDomain protectionDomain) throws Exception;

		protected abstract Method findMethod();

	}

	private static class Jdk8Helper extends Helper {

		public Jdk8Helper(ClassLoader classLoader) {
			super(classLoader);
		}

		@Override
		public Class<?> defineClass(String name, byte[] clazz, ProtectionDomain protectionDomain) throws Exception {
			// Called on the loader instance, with an empty string for the trailing String
			// parameter.
			return (Class<?>)method.invoke(classLoader, name, clazz, 0, clazz.length, protectionDomain, "");
		}

		@Override
		protected Method findMethod() {
			try {
				Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass1", String.class, byte[].class, int.class, int.class, ProtectionDomain.class, String.class);
				defineClass.setAccessible(true);
				return defineClass;
			}
			catch (Throwable t) {
				FineLoggerFactory.getLogger().error(t.getMessage(), t);
				return null;
			}
		}

	}

	private static class Jdk11Helper extends Helper {

		public Jdk11Helper(ClassLoader classLoader) {
			super(classLoader);
		}

		@Override
		public Class<?> defineClass(String name, byte[] clazz, ProtectionDomain protectionDomain) throws Exception {
			// The null receiver means the looked-up method is static, so the loader is passed as
			// its first argument instead.
			return (Class<?>)method.invoke(null, classLoader, name, clazz, 0, clazz.length, protectionDomain, "");
		}

		@Override
		protected Method findMethod() {
			try {
				Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass1", ClassLoader.class, String.class, byte[].class, int.class, int.class, ProtectionDomain.class, String.class);
				defineClass.setAccessible(true);
				return defineClass;
			}
			catch (Throwable t) {
				FineLoggerFactory.getLogger().error(t.getMessage(), t);
				return null;
			}
		}

	}

}
