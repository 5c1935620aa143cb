/*
 * Pools client sessions against remote web services and runs queries, change actions,
 * product-structure expansion and lifecycle transitions through them. Each instance sets up a
 * CATSession and its environment, looks up an application binder plus query, change management,
 * product structure and lifecycle services, and binds to the application under the key's user and
 * role. Every do* service method rebinds through doBind before calling its service, then traces
 * the returned status. The nested VPLMWSPool singleton keeps one Vector of instances per
 * SessionKey, lends an instance out marked in use, recycles it once its lifetime has passed, and
 * takes it back through releaseImpl.
 */
package com.lanvebex.enovplmadaplet.vplmwssessionmanager;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypersistency.CATPersistencyManager;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;
import com.lanvebex.enoposws.IApplicationBinder;
import com.lanvebex.enovplmadaplet.utils.LocalTraceImpl;
import com.lanvebex.enovplmadaplet.utils.ResultSet;
import com.lanvebex.enovwschgmgmtintf.IChgMgmtWS;
import com.lanvebex.enovwslcmgmtintf.ILCMgmtWS;
import com.lanvebex.enovwsprodstructintf.IProdStructWS;
import com.lanvebex.enovwsqueryintf.IQueryWS;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * The constructor is private, so instances are built only inside this class, in practice by the
 * nested VPLMWSPool.
 */
public class VPLMWSessionImpl {
	private LocalTraceImpl myTrace = new LocalTraceImpl ("VPLMWSessionImpl");
    /**
     * Token holder in Post web Service
     * @see com.lanvebex.catjwsinfra.SessionTokenHolder
     */
    private SessionTokenHolder _tokHolder;
    /**
     * Hold a ResultSet
     * @see ResultSet
     */
    private ResultSet _resultSet;
    
    /**
     * Used when the CATInstallPath system property is unset.
     */
    private static final String DEFAULT_INSTALL_PATH = "L:\\intel_a";
    private static final boolean DEBUG               = true;
    
    /**
     * Life time for one session.
     * */
    private static long LIFETIME = 20 * 60 * 1000;

    /**
     * Representation of ENOPosService
     */
    protected static String _ENOPosService = "urn:com:lanvebex:ENOPosWS:ENOPosAppliBinder:ENOPosApplicationBinderImpl";
    
    /**
     * Representation of ENOQueryService (the queries)
     */
    protected static String _ENOQueryService
    = "urn:com:lanvebex:ENOVWSQueryImpl:ENOVWSQueryImpl:ENOVWSQueryCpp";
    
    /**
     * Representation of ENOProdStructService (the prodstruct)
     */
    protected static String _ENOProdStructService
    = "urn:com:lanvebex:ENOVWSProdStructImpl:ENOVWSProdStructImpl:ENOVWSProdStructCpp";
    
    /**
     * Representation of Web Service Interface
     */
    IProdStructWS _prodStructWS = null;
    
    /**
     * The current CATSession
     */
    protected static CATSession _thisSession = null;

    
    /**
     * Used to get the time of the last requested session.
     */
    private long _lastUsed = 0;
    
    /**
     * Used to the time to live for the session
     */
    private long _timeToLive = 1;
    
    /**
     * getImpl sets this to true and releaseImpl sets it to false; getImpl returns null instead of
     * sharing an instance that is still true.
     */
    private boolean _inUse = false; //we are pooling, so initially no.
    /**
     * Each instance keeps its own last-used time and lifetime.
     */
    public long get_lastUsed() {
        return _lastUsed;
    }

    public void set_lastUsed( long used ) {
        this._lastUsed = used;
    }

    public long get_timeToLive() {
        return _timeToLive;
    }

    public void set_timeToLive( long toLive ) {
        this._timeToLive = toLive;
    }

	/**
	 * All setup happens in establishSession. The holder is kept so the do* methods rebind under
	 * its key and releaseImpl can find this instance's pool.
	 */
	private VPLMWSessionImpl( SessionKeyHolder iSessKeyHolder ) throws RemoteException {
		myTrace.traceLine("constructor.");
        _sessionKeyHolder = iSessKeyHolder;
        establishSession( iSessKeyHolder );
        this._sessionKeyHolder = iSessKeyHolder;
	}
	
	/**
	 * Rebinds to the application under the key's context before each service call. The token from
	 * this bind replaces the one held before, which is released.
	 */
	private void doBind( SessionKeyHolder iKeyMaster ) {
        // With no holder or no key there is nothing to bind under, so the current token stays in
        // place.
        SessionKey theKey = iKeyMaster != null ? iKeyMaster.get_theKey() : null;
        if( theKey == null ) return;
        SessionTokenHolder tmpHolder = new SessionTokenHolder();
        // The context is the role that establishSession resolved and stored on the key.
        String context = theKey != null ? theKey.getContext() : "Default";
        if ( _posWS == null ) {
            myTrace.traceLine("doBind called, yet posWS is null." );
            return;
        }
        // The new bind comes first and the old token is released only afterwards. If
        // bindToApplication throws, _tokHolder keeps the previous token and the exception is only
        // traced.
        try {
            _posWS.bindToApplication( context, tmpHolder );
            if ( _tokHolder != null ) _posWS.releaseFromApplication( _tokHolder.getValue() );
            _tokHolder = tmpHolder;
        }
        catch ( CATServiceException e ) {
            myTrace.print( e );
        }
	}

	/**
	 * Reads settings from system properties, stamps the lifetime, builds and saves a
	 * CATEnvironment, makes a new CATSession current, resolves the user's role if needed, binds,
	 * and stores the five service references. It then writes the key, which may now hold a role
	 * and client key, back into the holder.
	 */
	private void establishSession( SessionKeyHolder iKeyMaster ) throws RemoteException {
		myTrace.traceLine("establishSession.");
        SessionKey iKey = iKeyMaster.get_theKey();
        // build CATSession
        String			envName			= "Default";
        String			CATInstallPath	= System.getProperty( "CATInstallPath", DEFAULT_INSTALL_PATH);
        String			CATJWSServiceDirectory
							=	System.getProperty( "CATJWSServiceDirectory", "http://localhost/RootServlet");
	myTrace.traceLine ("CATJWSServiceDirectory ==" + CATJWSServiceDirectory);
	    String			CATJWS_TRACE_LIST
							=	System.getProperty( "CATJWS_TRACE_LIST", "" );
	    String			JNI_DEBUG		=	System.getProperty( "JNI_DEBUG", "false" );
        String		    wsName			=	null;
        Status			wsStat			=	null;
        SessionToken	wsToken			=	null;
        
		try {
			// The lifetime is in milliseconds, and the default 1200000 equals the 20 * 60 * 1000
			// initializer (20 minutes). A non-numeric value prints a stack trace and leaves
			// LIFETIME at its previous value. LIFETIME is static, so the last parsed value applies
			// to every later stamp.
			LIFETIME = Long.parseLong( System.getProperty("VPLMAdptSessionLife", "1200000") );
		}
		catch( NumberFormatException e ) {
			e.printStackTrace();
		}
		// stamps the lifetime and start time of this instance.
		set_timeToLive( LIFETIME );
		// Starts the expiry clock that hasExpired measures from.
		set_lastUsed(new Date().getTime() );
        
		try{
	        // The environment values are set and saved before the CATSession that refers to this
	        // environment by name is created.
	        CATPersistencyManager.createInstance("JSystem", null);
	        CATEnvironment catenvironment = new CATEnvironment(envName);
			catenvironment.setValue("CATInstallPath", CATInstallPath);
			catenvironment.setValue("CATJWS_TRACE_LIST", CATJWS_TRACE_LIST);
			catenvironment.setValue("JNI_DEBUG", JNI_DEBUG);
			catenvironment.setValue("CATJWSServiceDirectory", CATJWSServiceDirectory);
			catenvironment.save();
	
			CATSession catsession =
			    new CATSession(null, "English", catenvironment.getName(), null);
			// The session becomes current process-wide, and the static _thisSession is the handle
			// reCycle later passes to removeSession.
			CATSession.setCurrentSession(catsession );
	
			_thisSession = catsession;
			
			if( _thisSession == null ) {
				String errMsg0 = "CATSession not found!";
				myTrace.traceError(errMsg0);
			}
			
	        if ( !CATJWSServiceDirectory.endsWith("/") )
	                 CATJWSServiceDirectory = CATJWSServiceDirectory + "/";

	        wsName = _ENOPosService;

	        myTrace.traceLine( wsName );
	        
	        CATServiceManager smInstance =
	            CATServiceManager.getInstance();
	        
	        if ( smInstance == null )
	        	myTrace.traceError( "failed to get ServerManager instance." );
	
	        // The service is looked up by its URN and cast to the binder interface. A missing
	        // service is only traced, so a null can reach the calls below.
	        IApplicationBinder service =
	            (IApplicationBinder) smInstance.findService( wsName );
	        
	        if ( service == null ) {
	        	myTrace.traceError( new StringBuffer("failed to find service ").append(wsName).toString());
	        }

	        // When a user is given but no role, the role is fetched from the binder's user
	        // contexts. Binding happens only when both a user and a role are non-empty.
	        String uname = iKey.getUserName();
	        String arole = iKey.getContext();
	
	        // Extracting only in special cases, when there is user 
	        // specified, but a role isn't
	        
	        if ( uname != null && uname.length() > 0 && arole == null )
	        {
	            if ( service == null )
	            {
	                myTrace.traceError("Failed to get IApplicationBinder service.");
	            }
	            // The first returned context becomes the active role and is written into the key.
	            // An empty array throws here, and the outer catch traces it, so the service fields
	            // after this point stay unset.
	            StringArrayHolder ctxHolder = new StringArrayHolder();
	            wsStat = service.getUserContexts( uname, ctxHolder );
	            System.out.println ("getUserContexts (user = '" + uname + "') -> "
	                    + wsStat.getStatus() );
	            String [] contexts = ctxHolder.getValue();
	            
	            // Set the first returned value to be the user's active role:
	            if (contexts != null)
	            {
	                arole = contexts [0];
	                iKey.setContext( arole );
	            }
	            else{
	                System.err.println("contexts is null! \n");
	            }
	        }
	
	        // Now we have the key and the role; try to bind to the 
	        // post Web services:
	        if ( uname != null && uname.length() > 0
	                && arole != null && arole.length() > 0 )
	        {
	        	// The token from this bind is kept in _tokHolder for later release. Its session id
	        	// becomes the key's client key, which the final trace line reports.
	        	SessionTokenHolder tokHolder = new SessionTokenHolder();
	            wsStat = service.bindToApplication( arole, tokHolder );
	            _tokHolder = tokHolder;
	            
	            wsToken	=	tokHolder.getValue();
	            if ( wsToken != null && iKey != null )
	            {
	            	iKey.setClientKey(wsToken.getSessionId());
	            }
	        }
	
	        // return the service
			_posWS = service;
	
	        // The remaining four services are looked up the same way. Each result is stored as
	        // returned, including null when the lookup finds nothing.
	        wsName = _ENOQueryService;
			myTrace.traceLine( wsName );
			
			IQueryWS queryService =
				(IQueryWS) smInstance.findService( wsName );
			
			_queryWS = queryService;
			
			wsName = _ENOChgMgmtService;
			
			IChgMgmtWS chgMgmtService =
				(IChgMgmtWS) smInstance.findService( wsName );
			
			_chgMgmtWS = chgMgmtService;
			
			wsName = _ENOProdStructService;
			
			IProdStructWS prodStructService =
				(IProdStructWS) smInstance.findService( wsName );
			
			_prodStructWS = prodStructService;
			
			wsName = _ENOLCMgmtService;
			
			ILCMgmtWS lcMgmtService =
				(ILCMgmtWS) smInstance.findService( wsName );
			_lcMgmtWS = lcMgmtService;
		}	catch (Exception e) {
			// Any failure during setup is traced, not rethrown, so the constructor can complete
			// with some services unset.
			myTrace.traceError( e );
		}
		// The key is written back even after a failure, so role and client-key changes made above
		// reach the holder.
		iKeyMaster.set_theKey(iKey);
		myTrace.traceLine( "returning. key clientID is " + iKey.getClientKey() );
	}
	
	    /**
	     * Application binder web service.
	     */
	    private IApplicationBinder _posWS;
	    /**
	     * Query web service.
	     */
	    private IQueryWS _queryWS;
	
	    /**
		 * Product structure web service.
		 */
		private IProdStructWS _psService = null;
		
	    /**
	    * Representation of _ENOChgMgmtService (the actions)
	    */
	    protected static String _ENOChgMgmtService
	    = "urn:com:lanvebex:ENOVWSChgMgmtImpl:ENOVWSChgMgmtImpl:ENOVWSChgMgmtCpp";
	
		/**
	    * Representation of ENOLCMgmtService (the LifeCycles)
	    */
	    protected static String _ENOLCMgmtService
	    = "urn:com:lanvebex:ENOVWSLCMgmtImpl:ENOVWSLCMgmtImpl:ENOVWSLCMgmtCpp";
	    
	    /**
	     * Change management web service.
	     */
	    private IChgMgmtWS _chgMgmtWS;
	
		/**
		 * Lifecycle management web service.
		 */
		private ILCMgmtWS _lcMgmtWS;
		
		
		/**
		 * The count is delivered in the caller's IntHolder. The status is only traced, never
		 * checked or returned.
		 */
		public void doQueryCount ( SelectExpression select,
									IntHolder result )
		throws CATServiceException {
			doBind( _sessionKeyHolder );
			Status status =
				_queryWS.QueryCount(select, result);
			myTrace.traceLine( "doQueryCount status ==" + status.getStatus() );
		}
			
		/**
		 * Fetches the listed objects with the given select expression into the caller's
		 * ReplicaHolder.
		 */
		public void doGetObjects (  Identifier [] idList,
					SelectExpression select,
					ReplicaHolder result )
		throws CATServiceException {
			doBind( _sessionKeyHolder );
			Status status =
			_queryWS.GetObjects(idList, select, result);
			myTrace.traceLine( "GetObjects status ==" + status.getStatus() );
		}
			
		/**
		 * Runs the select expression and delivers the matching objects as a replica in result.
		 */
		public void doQuery ( SelectExpression select,
								ReplicaHolder result )
		throws CATServiceException {
			myTrace.traceLine ("doQuery impl");
			// get the session context
			doBind( _sessionKeyHolder );
			
			Status status =
			_queryWS.QueryObjects(select, result);
			myTrace.traceLine( "QueryObjects status ==" + status.getStatus() );
		}
		
		/**
		 * Calls the service with an empty select expression and an empty list of ignored types.
		 */
		public void doGetAffectedObjects ( Identifier id,
												ReplicaHolder result )
		throws CATServiceException {
			myTrace.traceLine ("doGetAffectedObjects impl");
			// get the session context
			doBind( _sessionKeyHolder );
			
			SelectExpression select = new SelectExpression();
			String [] typesIgnored = {};
			Status status =
			_chgMgmtWS.GetAffectedObjects( id, select, typesIgnored, result);
			myTrace.traceLine( "GetAffectedObjects status ==" + status.getStatus() );
		}
		
		public void doConnect ( Identifier actionID,
								Identifier [] inputAOIDList )
		throws CATServiceException {
			myTrace.traceLine ("doConnect impl");
			// get the session context
			doBind( _sessionKeyHolder );
			
			// A zero-length array is passed as the output list, and nothing reads it after the
			// call.
			Identifier [] outputAOIDList = {};
			
			Status status = _chgMgmtWS.AddAffectedObject(actionID, inputAOIDList, outputAOIDList);
			
			myTrace.traceLine( "GetAffectedObjects status ==" + status.getStatus() );
		}
			
		/**
		 * The expansion level is passed through unchanged to ExpandProductStructure.
		 */
		public void doExpand ( Identifier id,
								SelectExpression select,
								int  expansionLevel,
								ReplicaHolder result )
		throws CATServiceException {
			myTrace.traceLine ("doExpand impl");
			doBind( _sessionKeyHolder );
			
			Status status =
			_prodStructWS.ExpandProductStructure(id, select, expansionLevel, result);
			
			myTrace.traceLine( "ExpandProductStructure status ==" + status.getStatus() );
		}
		
		/**
		 * Creates an action from the given replica. The created object comes back in result.
		 */
		public void doCreate ( Replica createObject,
								ReplicaHolder result )
		throws CATServiceException {
			myTrace.traceLine ("doCreate impl");
			doBind( _sessionKeyHolder );
			
			Status status =
			_chgMgmtWS.CreateAction( createObject, result );
			
			myTrace.traceLine( "Create status ==" + status.getStatus() );
		}
		
		
		/**
		 * Makes the same CreateAction call as doCreate, with the same arguments.
		 */
		public void doSetAttributes ( Replica createObject,
										ReplicaHolder result )
		throws CATServiceException {
			myTrace.traceLine ("doSetAttributes");
			doBind( _sessionKeyHolder );
			
			Status status =
			_chgMgmtWS.CreateAction( createObject, result );
			
			myTrace.traceLine( "Create status ==" + status.getStatus() );
		}
	
		/**
		 * Asks the lifecycle service to move the object to toState. A failing status is only
		 * traced.
		 */
		public void doSetTransition ( Identifier id,
										String toState )
		throws CATServiceException {
			myTrace.traceLine ("doSetTransition" );
			
			doBind( _sessionKeyHolder );
			
			Status status = 
			_lcMgmtWS.ApplyTransition( id, toState );
			
			myTrace.traceLine( "doSetTransition status ==" + status.getStatus() );
		}
		
		/**
		 * Copies the transition names from the holder into a new list in the order the service
		 * returned them. The holder must carry an array; zero names give an empty list.
		 */
		public ArrayList doGetTransitions ( Identifier id )
		throws CATServiceException {
			myTrace.traceLine ("doGetTransitions" );
			
			doBind( _sessionKeyHolder );
			
			ArrayList transitionsList = new ArrayList();
			
			StringArrayHolder transitionNames = new StringArrayHolder();
			
			Status status = 
			_lcMgmtWS.GetTransitions( id, transitionNames );
			
			String [] transitions = transitionNames.getValue();
			
			for( int i=0; i<transitions.length; i++){
				transitionsList.add(transitions[i]);
			}
			
			myTrace.traceLine( "doGetTransitions status ==" + status.getStatus() );
			
			return transitionsList;
		}
		
		/**
	     * Release the current Session
	     */
	    public void doRelease() throws CATServiceException {
	        // Releases the token from the last bind; _tokHolder is set only when a bind ran.
	        if ( _tokHolder != null ) _posWS.releaseFromApplication(_tokHolder.getValue());
	    }
	
	    /**
	     * Getting the User contexts.
	     */
	    public void doGetContext( String user,
	                              StringArrayHolder result)
				throws CATServiceException {
	        // Results arrive in the caller's holder, and the returned status is dropped.
	        _posWS.getUserContexts(user, result);
	    }

		/**
		 * Releases the current token, restarts the lifetime clock, drops the static CATSession and
		 * builds a fresh session under the given key. If the release throws, the exception is
		 * printed and the remaining steps do not run.
		 */
		private void reCycle( SessionKeyHolder iSessKeyHolder ) 
		throws RemoteException{
			try {
				doRelease();
				set_timeToLive( LIFETIME );
				set_lastUsed(new Date().getTime() );
				CATSession.removeSession( _thisSession );
				establishSession( iSessKeyHolder );
			} catch( CATServiceException e) {
				myTrace.print( e );
			}
		}
		
		/**
		 * Example: with a lifetime of 1200000 and lastUsed at 1000, a check at now = 1201000 gives
		 * 1200000 >= 1200000, so the session counts as expired. The initial _timeToLive of 1 is
		 * replaced by establishSession before any check can run.
		 */
		public boolean hasExpired() {
			long now = new Date().getTime(); 
			long then = get_lastUsed();
			
			myTrace.traceLine( "now " + now + " and then " + then );
			
			long timeAllotted = get_timeToLive();
			if ( (now-then) >= timeAllotted ) {
				myTrace.traceLine( "now " + now + " - " + then + " >= " + timeAllotted );
				myTrace.traceLine( "Session has expired re-cycle it.");
				return true;
			}
			return false;
		}
		
		public void finalize(){
		}
		
		/**
		 * Static nested class, so it can call the outer class's private constructor and reCycle.
		 */
		static class VPLMWSPool {
			private static volatile VPLMWSPool _instance = null;
			private HashMap _theMap = new HashMap();
			private LocalTraceImpl myTrace = new LocalTraceImpl( "VPLMWSPool" );
			private VPLMWSPool() {}
		    /**
		     * Double-checked locking on the class object. The volatile field lets a thread that
		     * skips the lock see a fully built pool.
		     */
		    public static VPLMWSPool getInstance()
		    {
		        // if null, synchronize on the Class (not the instance)
		        if( _instance == null )
		        {
		            synchronized( VPLMWSPool.class )
		            {
		                if( _instance == null )
		                {
		                    _instance = new VPLMWSPool();
		                }
		            }
		        }
		        return _instance;
		    }
		    /**
		     * Pools are keyed by the SessionKey inside the holder, so lookup depends on that key's
		     * equals and hashCode. Returns null when the last pooled impl is in use, and marks the impl
		     * it hands out as in use. When an
		     * existing pool is empty, a failed construction is logged and null is returned. With
		     * no pool at all, the constructor's exception propagates.
		     */
		    public synchronized VPLMWSessionImpl getImpl( SessionKeyHolder iSessKeyHolder ) throws RemoteException {
		    	myTrace.traceLine("getImpl");
		    	if( iSessKeyHolder == null ) myTrace.traceError("null key holder.");
		    	VPLMWSessionImpl impl = null;
		    	// The lookup depends on the SessionKey's equals and hashCode.
		    	Vector thisPool = (Vector) _theMap.get( iSessKeyHolder.get_theKey() );
		    	if( thisPool != null ) {
		    		myTrace.traceLine( "found a pool.");
		    		int size = thisPool.size();
		    		myTrace.traceLine( "size is " + size );
		    		if( size > 0 ) {
		    			myTrace.traceLine("get impl from pool.");
		    			// Only the last element is examined. releaseImpl appends each returned
		    			// instance at the end, so this is the one released most recently.
		    			impl = (VPLMWSessionImpl) thisPool.elementAt(size-1);
		    			if( impl != null && impl.is_InUse() ) {
		    				myTrace.traceLine("impl is_InUse, return null...");
		    				return null;
		    			}
		    			// An expired instance is rebuilt in place before it is lent out, so the
		    			// caller always gets a session inside its lifetime.
		    			if( impl.hasExpired() ) {
		    				impl.reCycle( iSessKeyHolder );
		    			}
		    			impl.set_InUse(true);
		    		}
		    		else {
		    			// The pool exists but is empty, so a new instance is built. A construction
		    			// failure is traced and null is returned.
		    			try {
		    				impl = new VPLMWSessionImpl( iSessKeyHolder );
		    				impl.set_InUse(true);
			    			thisPool.add( impl );
			    			_theMap.put( iSessKeyHolder.get_theKey(), thisPool );
			    			myTrace.traceLine("pool size is now " + thisPool.size() );
		    			}catch( Exception e ) {
		    				myTrace.traceError( e );
		    			}
		    		}
		    		return impl;
		    	}
		    	else {
		    		// First request for this key: a failure in the constructor propagates to the
		    		// caller here, and no pool is stored.
		    		myTrace.traceLine("Pool not found, creating.");
		    		Vector newPool = new Vector();
		    		impl = new VPLMWSessionImpl( iSessKeyHolder );
		    		impl.set_InUse(true);
		    		newPool.add( impl );
		    		_theMap.put( iSessKeyHolder.get_theKey(), newPool );
		    		return impl;
		    	}
		    }
		    /**
		     * The instance is removed and appended again, which makes it the last element, the one
		     * getImpl tries next. Its lastUsed is reset, so expiry counts from the last release,
		     * not from creation.
		     */
		    public synchronized void releaseImpl( VPLMWSessionImpl impl ) {
		    	myTrace.traceLine( "releaseImpl.");
		    	if( impl == null )return; 
		    	SessionKeyHolder keyHolder = impl.get_sessionKeyHolder();
		    	Vector pool = (Vector) _theMap.get( keyHolder.get_theKey() );
		    	// A missing pool is created here and stored under the instance's key at the end.
		    	if( pool == null ) {
		    		myTrace.traceLine( "pool null, creating.");
		    		pool = new Vector();
		    	}
		    	boolean removed = pool.remove( impl );
		    	impl.set_lastUsed(new Date().getTime());
		    	impl.set_InUse(false);
		    	
		    	if( removed ) {
		    		myTrace.traceLine("Removed and adding an impl to the pool.");
		    	}
		    	else {
		    		myTrace.traceLine( "Adding an impl to the pool.");
		    	}
		    	pool.addElement( impl );
		    	_theMap.put( keyHolder.get_theKey(), pool );
		    }
		    /**
		     * Takes the first instance of each pool out and releases its token. A
		     * NoSuchElementException from an empty pool and a CATServiceException from the release
		     * are both swallowed.
		     */
		    public synchronized void cleanUp() {
		    	Vector pool = null;
		    	Collection allPools = _theMap.values();
		    	Iterator iterPools = allPools.iterator();
		    	while( iterPools.hasNext() ) {
		    		pool = (Vector)iterPools.next();
		    		if( pool != null ) {
		    			try {
		    				VPLMWSessionImpl impl = (VPLMWSessionImpl)pool.firstElement();
		    				pool.remove(impl);
		    				_theMap.remove( pool );
		    				impl.doRelease();
		    			}catch( NoSuchElementException e) {
		    				
		    			}catch( CATServiceException e ) {
		    				
		    			}
		    		}
		    	}
		    	// Clearing the singleton makes the next getInstance build a new, empty pool.
		    	// References to this old pool are left with a null map.
		    	_instance = null;
		    	_theMap = null;
		    	myTrace = null;
		    }
		}
		
		/**
		 * releaseImpl reads this holder to find the instance's pool.
		 */
		public SessionKeyHolder get_sessionKeyHolder() {
			return _sessionKeyHolder;
		}
		public void set_sessionKeyHolder( SessionKeyHolder keyHolder ) {
			this._sessionKeyHolder = keyHolder;
		}
		
		/**
	     * Holder of the client session key.
	     * @see SessionKeyHolder
	     * @see SessionKey
	     */
	    private SessionKeyHolder _sessionKeyHolder;
	    
		/**
		 * Whether this impl is borrowed from the pool.
		 */
		public boolean is_InUse() {
			return this._inUse;
		}
		
		public void set_InUse( boolean InUse ) {
			this._inUse = InUse;
		}
		
		public ResultSet get_resultSet() {
			return this._resultSet;
		}
		public void set_resultSet( ResultSet set ) {
			this._resultSet = set;
		}
}
