package com.lanvebex.enovplmadaplet.vplmwssessionmanager;

import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;
import com.lanvebex.enovplmadaplet.utils.LocalTraceImpl;
import com.lanvebex.enovplmadaplet.utils.ResultSet;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Each call borrows an impl from the shared pool for its key holder, waiting if none is free. It
 * runs the call while holding the impl's monitor, then returns the impl to the pool.
 */
public class VPLMWSession {

  private LocalTraceImpl                   myTrace          = new LocalTraceImpl("VPLMWSession");
  private VPLMWSessionImpl.VPLMWSPool      connectionPool;
  private SessionKeyHolder            _keyHolder;

  public VPLMWSession(SessionKeyHolder iSessKeyHolder) {
    _keyHolder = iSessKeyHolder;
    // The pool is one instance for the whole process. Impls are looked up by this session's key
    // holder.
    connectionPool = VPLMWSessionImpl.VPLMWSPool.getInstance();
    myTrace.traceLine("initialized.");
  }

  /**
   * Perform the specified query and obtain a result count.
   *
   * @param select Select expression specifying the query. See {@link com.lanvebex.pprgenericws.SelectExpression SelectExpression}
   *    class for details about the allowable Generic V2 query.
   * @param result Returns the count of objects matching the query.
   *
   * @exception CATServiceException Thrown if there is a problem executing the specified query.
   *    The exception explains the nature of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the remote connection.
   *    See the exception for details on the nature of the error.
   */
  public void doQueryCount(SelectExpression select, IntHolder result) throws RemoteException,
                                                             CATServiceException {
    myTrace.traceLine("doQueryCount");
    // Order is borrow, lock, call, and release in finally, so the impl goes back to the pool even
    // when the call throws.
    VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
    // Locking on the impl serializes this call with any other thread that holds the same impl.
    synchronized (impl) {
      try {
        impl.doQueryCount(select, result);
      } finally {
        connectionPool.releaseImpl(impl);
      }
    }
  }

  /**
   * Returns a replica of an object that is managed by PPR.
   *
   * @param idList The collection of identifiers of an object that
   *    is already managed by PPR. The identifiers are the primary
   *    keys defined in the object template, as defined for the Generic
   *  V2 Web services interface.
   * @param select Select expression indicating the list of
   *    attributes and relations whose values must be came along with
   *    the replica.
   * @param result Returns an instance of {@link com.lanvebex.catjsystem.catjsyreplica.Replica
   *    Replica} class, which contains the information that is required from an object.
   *
   * @exception CATServiceException Thrown if there is an error retrieving the object.
   *    The exception explains the nature of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the remote connection.
   *    See the exception for details on the nature of the error.
   *
   */
  public void doGetObject( Identifier[] idList, SelectExpression select, ReplicaHolder result)
    throws RemoteException, CATServiceException {
    myTrace.traceLine("doGetObject");
    VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
    synchronized (impl) {

      try {
        // The whole identifier list is passed to doGetObjects in one call.
        impl.doGetObjects(idList, select, result);
      } finally {
        connectionPool.releaseImpl(impl);
      }
    }

  }

  /**
   * Perform the specified query and obtain the desired objects along with
   * the information requested.
   *
   * <P>It returns the desired objects in the form of a replica.
   *
   * @param select Select expression specifying the query. See
   *    {@link com.lanvebex.pprgenericws.SelectExpression
   *  SelectExpression} class for details about the allowable Generic
   *  V2 query.
   * @param result Returns an instance of the {@link com.lanvebex.catjsystem.catjsyreplica.Replica}
   *    class, contains a replica of the desired objects.
   *
   * @exception CATServiceException Thrown if there is a problem executing the specified
   *    query. The exception explains the nature of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the remote connection.
   *    See the exception for details on the nature of the error.
   *
   */
  public void doQuery(SelectExpression select, ReplicaHolder result)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doQuery");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {

        try {
          impl.doQuery(select, result);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }

  /**
   * Retrieve the objects impacted by the execution of a given action.
   *
   * <P>It returns the impacted objects in the form of a replica.
   *
   * @param id The identifier of an action. The object corresponding
   *    to this action must be already existing in PPR.
   * @param result Returns an instance of {@link com.lanvebex.catjsystem.catjsyreplica.Replica
   *    Replica} class with the replica of the impacted objects of the specified
   *    action.
   *
   * @exception CATServiceException Thrown if there is a problem in
   *    executing the specified query. The exception explains the nature
   *    of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the
   *    remote connection. See the exception for details on the
   *      nature of the error.
   *
   */
  public void doGetAffectedObjects(Identifier id, ReplicaHolder result)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doGetAffectedObjects");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {

        try {
          impl.doGetAffectedObjects(id, result);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }

  /**
   *
   * Connects a given action to a given set of objects.
   *
   * @param idAction The identifier of an action that must be already existing
   *    in PPR.
   * @param idObjectsList The identifier list of objects to be connected to
   *    the previous action. The object corresponding to these objects must
   *    already exist in PPR.
   *
   * @exception CATServiceException Thrown if there is a problem
   *    in executing the specified query. The exception explains the nature
   *    of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the
   *    remote connection. See the exception for details on the nature
   *    of the error.
   *
   */
  public void doConnect(Identifier idAction, Identifier[] idObjectsList)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doConnect");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {

        try {
          impl.doConnect(idAction, idObjectsList);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }

  /**
   *
   * Wrapper for the VPLM doExpand() function.
   *
   * @param objID The identifier of the object to expand.
   * @param select Select expression indicating the information to return.
   * @param numLvls The number of levels to expand.
   * @param result Returns the replica of the expanded objects.
   *
   * @exception CATServiceException Thrown if there is a problem
   *    in executing the specified query. The exception explains the nature
   *    of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the
   *    remote connection. See the exception for details on the nature
   *    of the error.
   *
   */
  public void doExpand(Identifier objID, SelectExpression select,
                       int numLvls, ReplicaHolder result)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doExpand");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {
        try {
          // numLvls is passed through unchanged.
          impl.doExpand(objID, select, numLvls, result);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }


  /**
   *
   * Moves the given object to the given state.
   *
   * @param idObject The identifier of the object to be moved. The
   *    object should be already existing in PPR.
   * @param newState the resulting status after the operation
   *
   * @exception CATServiceException Thrown if there is a problem
   *    in executing the specified query. The exception explains the nature
   *    of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the
   *    remote connection. See the exception for details on the nature
   *    of the error.
   *
   */

  public void doSetTransition( Identifier idObject, String newState)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doPromot");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl){
        try {
          impl.doSetTransition(idObject, newState);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }

  /**
   *
   * Retrieves the transitions available for the given object.
   *
   * @param idObject The identifier of the object. The object should be
   *    already existing in PPR.
   * @return the list of available transitions.
   *
   * @exception CATServiceException Thrown if there is a problem
   *    in executing the specified query. The exception explains the nature
   *    of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the
   *    remote connection. See the exception for details on the nature
   *    of the error.
   *
   */
  public ArrayList doGetTransitions( Identifier idObject)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doPromot");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      // This default is replaced by the impl's list when the call returns.
      ArrayList transitionsList = new ArrayList();
      synchronized (impl){
        try {
          transitionsList = impl.doGetTransitions(idObject);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    return transitionsList;
  }
  
  /**
   * Create a single object. doCreate will create a single object and set some of the
   * attrubutes. It will create the relation between the objects if those relation
   * attibures are defined or if the user can give the ID of the parent object.
   *
   * @param createObject Direct or derived instance of {@link com.lanvebex.catjsystem.catjsyreplica.Replica}
   *   class. This replica denotes an object to be created.
   * @param result Returned an instance of the Replica class after invoking the doCreate method.
   *
   * @exception CATServiceException Thrown if there is a problem executing the specified query. The
   *   exception explains the nature of the failure (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the remote connection. See the
   *  exception for details on the nature of the error.
   *
   */
  public void doCreate(Replica createObject, ReplicaHolder result)
    throws CATServiceException, RemoteException {

      myTrace.traceLine("doCreate");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {
        try {
          impl.doCreate(createObject, result);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }

  /**
   * Attach attributes to an existing object.
   *
   * @param bus An instance of the Replica class.
   * @param result If any error occurs during the operation, the replica
   *   instance will contain the detailed error.
   *
   * @exception CATServiceException Thrown if there is a problem executing the
   *   specified query. The exception explains the nature of the failure
   *   (error code and error message).
   * @exception RemoteException Thrown if there is a problem with the remote connection.
   *   See the exception for details on the nature of the error.
   *
   */
  public void doSetAttributes(Replica bus, ReplicaHolder result)
    throws CATServiceException, RemoteException {
      myTrace.traceLine("doSetAttributes");
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {

        try {
          impl.doSetAttributes(bus, result);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }

  /**
   * Close the VPM session.
   */
  public void doRelease() throws RemoteException, CATServiceException {
    // The impl is returned to the pool after its own release call, even if that call throws.
    VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
    synchronized (impl) {

      try {
        impl.doRelease();
      } finally {
        connectionPool.releaseImpl(impl);
      }
    }
  }


  /**
   * Retrieve all the contexts defined for this user.
   *
   * <p> Return the list of MQL context strings. Each context string
   *    is composed as follows : User/Role/Organization/Project, where
   *    user is the filter.
   *
   * @param user user name filter.
   * @param result Returns the StringArray of the VPLM context supported.
   *
   * @exception CATServiceException Thrown if there is a problem
   *    executing the specified query. The exception explains the
   *    nature of the failure(error code and error message).
   * @exception RemoteException Thrown if there is a problem with the
   *    remote connection. See the exception for details on the nature
   *    of the error.
   *
   */
  public void doGetContext(String user, StringArrayHolder result)
    throws RemoteException, CATServiceException {
      VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
      synchronized (impl) {

        try {
          impl.doGetContext(user, result);
        } finally {
          connectionPool.releaseImpl(impl);
        }
      }
    }


  /**
   * waits until an impl is available from the pool.
   *
   * @param impl
   * @return
   */
  private VPLMWSessionImpl validateImpl(VPLMWSessionImpl impl) throws RemoteException {
    // Polls once a second with no limit. An interrupt or a RemoteException stops the wait and
    // is thrown to the caller as a RemoteException.
    while (impl == null) {  // we need to wait on this thread until an impl is released.
      try {
        Thread.sleep(1000L);  //sleep a second.
        myTrace.traceLine("get impl after thread waiting...");
        impl = connectionPool.getImpl(_keyHolder);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RemoteException("interrupted while waiting for a session.", e);
      }
    }
    return impl;
  }

  /**
   * @return the _keyHolder
   */
  public SessionKeyHolder get_keyHolder() {
    return _keyHolder;
  }

  /**
   * @param holder the key holder to set
   */
  public void set_keyHolder(SessionKeyHolder holder) {
    // Later calls borrow impls matching the new holder. Impls already borrowed are not affected.
    _keyHolder = holder;
  }

  /**
   * @return the _theResultSet
   */
  public ResultSet get_resultSet() throws RemoteException {
    VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
    synchronized (impl) {

      try {
        // The result set is read before the finally block releases the impl.
        return impl.get_resultSet();
      } finally {
        connectionPool.releaseImpl(impl);
      }
    }
  }

  /**
   * @param resultSet the resultSet to set
   */
  public void set_resultSet(ResultSet resultSet) throws RemoteException {
    VPLMWSessionImpl impl = validateImpl(connectionPool.getImpl(_keyHolder));
    synchronized (impl) {
      try {
        // The result set is stored on whichever impl the pool handed out for this key.
        impl.set_resultSet(resultSet);
      } finally {
        connectionPool.releaseImpl(impl);
      }
    }
  }


}
