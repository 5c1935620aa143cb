package com.lanvebex.enovplmadaplet.utils;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Chooses the transition name that moves an object of one symbolic type toward a target state. It
 * uses the ordered state list of the mapped policy.
 */
public class VPLMObjectPromoter {


  protected String        _symbolicTypeName  = null;
  private LocalTraceImpl  myTrace            = new LocalTraceImpl("VPLMObjectPromoter");
  private MapMaster       theMaster          = null;
  private MappedObject    theMappedObj       = null;
  private String          _policy;
  private ArrayList       _policyStates;

  /**
   * generate the promoter for the provided symbolic type.
   * @throws RemoteException 
   */
  public VPLMObjectPromoter(String objType) throws RemoteException {
    _symbolicTypeName = AdapletUtils.encodeObjKey(objType);
    theMaster         = MapMaster.getInstance();
    theMappedObj      = theMaster.getObject(_symbolicTypeName);
    
    // Policy and states are read once, when the promoter is built.
    _policy = theMappedObj.get_policy();
    
    _policyStates = theMappedObj.get_policyStates();
  
  }

  /**
   * @return Returns the _policyStates.
   */
  public ArrayList get_policyStates() {
    return _policyStates;
  }

  /**
   * @param transitionsList
   * @param curStatus
   * @param toState
   * @return transition to invoke.  Can be the only transition that is available or the result of 
   *         lookup of the whole list.
   */
  public String whatNext(ArrayList transitionsList, String curStatus, String toState) {
    
    String doThis = null;
    int upOrDown = 0;
    //  first test that we are not already there.
    if (curStatus.equals(toState))
      return doThis;
    // A result of 0 means no move.
    upOrDown = nextStateIndex(toState, curStatus, _policyStates);
    if (upOrDown == 0)
      return doThis;
    
    doThis = whatToDoAboutTransition(upOrDown, transitionsList);
      
    return doThis;
  }
  
  /**
   * picks the transition to invoke for a move up (direction &gt; 0) or down (direction &lt; 0).
   */
  private String whatToDoAboutTransition(int direction, ArrayList transitionsList) {
    String transition=null;
    String promote = "Promote";
    String demote = "Demote";
    if (direction==0 || transitionsList.isEmpty())
      return transition;
    
    // Direction is the target state's index. An exact Promote is preferred. Otherwise the entry at
    // that index is used, capped at the last entry. For example, direction 3 with 2 transitions
    // picks index 1.
    if (direction > 0) {
      // then we are promoting, check to see if trans[direction] exists....
      if (transitionsList.contains(promote))
        return promote;
      myTrace.traceLine("state change requires a promote, yet no transition is found named "+promote 
                        +transitionsList);
      int numTransitions=transitionsList.size();
      if (direction<numTransitions){
        myTrace.traceLine("using direction index to pick transition.");
        transition = (String)transitionsList.get(direction);
      }
      else {
        myTrace.traceLine("using number of transitions to pick transition.");
        int minValue = Math.min(direction, numTransitions - 1);
        transition = (String)transitionsList.get(minValue);
      }
    }
    else {
      // When moving down, an exact Demote is preferred. Otherwise the first listed transition is
      // used.
      if (transitionsList.contains(demote))
        return demote;
      myTrace.traceLine("state change requires a demote, yet no transition is found named "+demote
                        +transitionsList);
      myTrace.traceLine("using 1st transition.");
      transition = (String)transitionsList.get(0);
    }
    
    return transition;
  }
  

  /**
   * @param toState
   * @param curStatus
   * @param statesList
   * @return index of the target state when moving up, -1 when moving down, 0 when there is nothing to do.
   */
  private int nextStateIndex(String toState, String curStatus, ArrayList statesList) {
    int upOrDown = 0;
    int numberOfStates = statesList.size();
    int curStatusIndex=0;
    int toStateIndex=0;
    for (int i=0; i<numberOfStates;i++) {
      // Matching is exact and case-sensitive. If a name appears twice, its last position wins.
      if (statesList.toArray()[i].toString().compareTo(curStatus) == 0)
        curStatusIndex = i;
      if (statesList.toArray()[i].toString().compareTo(toState) == 0)
        toStateIndex = i;
    }
    // A target at index 0 while the current state is also at 0 means no move.
    if (toStateIndex == 0 && toStateIndex >= curStatusIndex)
      return upOrDown;
    else if (curStatusIndex == numberOfStates)  // finished policy
      return upOrDown;
    else {
      if (toStateIndex > curStatusIndex)
        upOrDown = toStateIndex;
      else
        upOrDown = (-1);
    }
    return upOrDown;
  }
  
  /**
   * @param toState
   * @param curStatus
   * @param statesList
   * @return true if toState comes after curStatus.
   */
  private boolean comesAfter(String toState, String curStatus, ArrayList statesList) {
    int numberOfStates = statesList.size();
    int curStatusIndex=0;
    int toStateIndex=0;
    for (int i=0; i<numberOfStates;i++) {
      if (statesList.toArray()[i].toString().compareTo(curStatus) == 0)
        curStatusIndex = i;
      if (statesList.toArray()[i].toString().compareTo(toState) == 0)
        toStateIndex = i;
    }
    if (toStateIndex > curStatusIndex)
      return true;
    else if (curStatusIndex == numberOfStates)  // finished policy
      return false;
    else 
      return false;
  }
  
  /**
   * @return Returns the _policy.
   */
  public String get_policy() {
    return _policy;
  }

}
