package com.lanvebex.enovplmadaplet.utils;

/**
 * CacheFactory is responsible for creating/returning instances of any of the caches in use.
 * Only implemented for a single cache at the moment.
 */
public class CacheFactory {
	/**
	 * Static, so every factory instance shares one cache reference, fetched once from
	 * Cache.get_instance().
	 */
	private static CacheFactory _instance = null;
	private static Cache _cache = null;
	
	private CacheFactory() {}
	
	/**
	 * Creates the factory on first call; later calls return that same instance.
	 */
	public static CacheFactory get_instance() {
		if (_instance == null)
			_instance = new CacheFactory();
		return _instance;
	}
	
	public Cache get_cache() {
		if (_cache == null)
			_cache = Cache.get_instance();
		return _cache;
	}

}
