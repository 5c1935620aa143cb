/*
 * Shares one lazily created map across the process: callers reach it through get_instance, then
 * put and get untyped entries while holding the map's lock.
 */
package com.lanvebex.enovplmadaplet.utils;

import java.util.HashMap;

public class Cache {
  private static Cache _instance = null;
  private static HashMap _map = null;
  /**
   * The static map is assigned only here, so it exists once get_instance first builds the
   * instance.
   */
  private Cache() {
    _map = new HashMap();
  }
  public static synchronized Cache get_instance() {
    if( _instance == null ) {
      _instance = new Cache();
    }
    return _instance;
  }
  
  public void put( Object key, Object value ) {
    // Locking the shared map stops concurrent puts and gets from interleaving.
    synchronized(_map) { 
      _map.put( key, value );
    }
  }
  
  public Object get( Object key ) {
    synchronized(_map) { 
      return _map.get( key );
    }    
  }


}
