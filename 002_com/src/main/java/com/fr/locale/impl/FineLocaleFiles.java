/*
 * Lazily caches one Bundle per Locale for a single resource path, and the constructor preloads the
 * platform's current locale. Lookups read the synchronized map without the instance lock, and only
 * initBundle, which holds that lock and checks the map again, creates entries, so one Locale gets
 * only one Bundle. A Bundle whose ResourceBundle failed to load reports no keys and returns each
 * key as its own text, so a missing language file gives key strings instead of exceptions.
 */
package com.fr.locale.impl;

import com.fr.general.log.MessageFormatter;
import com.fr.locale.LocaleBundle;
import com.fr.locale.LocaleFiles;
import com.fr.locale.LocaleManager;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.stable.StringUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 按语言环境缓存 ResourceBundle 的多国语言文件
 **/
class FineLocaleFiles implements LocaleFiles {

	private final String path;
	/**
	 * Synchronized so reads outside initBundle are safe; entries are never removed, so each Locale
	 * keeps its first Bundle even if loading failed.
	 */
	private final Map<Locale, Bundle> bundleMap = Collections.synchronizedMap(new HashMap<Locale, Bundle>());

	/**
	 * @param path 多国语言的路径
	 **/
	FineLocaleFiles(String path) {
		assert StringUtils.isNotBlank(path);
		this.path = path;
		initBundle(PlatformScaffold.getI18NProvider().getLocale());
	}

	@Override
	public boolean contains(Locale locale, String key) {
		assert locale != null;
		Bundle bundle = bundleMap.get(locale);
		if (bundle == null) {
			// After initBundle the entry always exists, so the second get cannot return null.
			initBundle(locale);
			bundle = bundleMap.get(locale);
		}
		return bundle.contains(key);
	}

	@Override
	public LocaleBundle getBundle(Locale locale) {
		// The check is made without the lock, but initBundle checks again under it, so two racing
		// callers still create only one Bundle.
		if (!bundleMap.containsKey(locale)) {
			initBundle(locale);
		}
		return bundleMap.get(locale);
	}

	private synchronized void initBundle(Locale locale) {
		if (bundleMap.containsKey(locale)) {
			return;
		}
		bundleMap.put(locale, new Bundle(locale, path));
	}

	private static class Bundle implements LocaleBundle {

		private final Locale locale;
		private final ResourceBundle resourceBundle;
		private final Map<String, String> cachedKV = new HashMap<String, String>();

		/**
		 * 默认本地的Fallback
		 **/
		private Bundle(Locale locale) {
			this.locale = locale;
			resourceBundle = null;
		}

		private Bundle(Locale locale, String path) {
			this.locale = locale;
			ResourceBundle bundle = null;
			try {
				FineLoggerFactory.getLogger().debug("Init bundle with path = {}, locale = {}", path, locale);
				// Any Throwable, including a missing bundle, is logged and leaves resourceBundle
				// null, which turns on the key-as-text fallback.
				bundle = PlatformScaffold.getI18NProvider().getBundle(path, locale, FineLocaleFiles.class);
			} catch (Throwable e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
			this.resourceBundle = bundle;
		}

		public boolean contains(String key) {
			return resourceBundle != null && resourceBundle.containsKey(key);
		}

		@Override
		public Locale getLocale() {
			return locale;
		}

		@Override
		public String getText(LocaleManager localeManager, String key) {
			if (resourceBundle == null) {
				return key;
			}
			// ResourceBundle.getString throws MissingResourceException when a loaded bundle lacks
			// the key; only a failed load falls back to the key.
			return resourceBundle.getString(key);
		}

		@Override
		public String getText(LocaleManager localeManager, String key, String... params) {
			String format = getText(localeManager, key);
			// The looked-up text is the pattern and params fill its placeholders; on a failed load
			// the key itself is used as the pattern.
			MessageFormatter.FormattingTuple tuple = MessageFormatter.arrayFormat(format, params);
			return tuple.getMessage();
		}


		@Override
		public Map<String, String> getKV(LocaleManager localeManager) {
			// Filled once, with the check made under the lock. A bundle with no keys stays empty and
			// is scanned again on each call. Callers get the cache map itself.
			if (resourceBundle != null) {
				synchronized (cachedKV) {
					if (cachedKV.isEmpty()) {
						Enumeration<String> keys = resourceBundle.getKeys();

						while (keys.hasMoreElements()) {
							String key = keys.nextElement();
							cachedKV.put(key, resourceBundle.getString(key));
						}
					}
				}
			}
			return cachedKV;
		}
	}
}
