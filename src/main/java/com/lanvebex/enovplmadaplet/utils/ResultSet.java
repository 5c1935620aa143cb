package com.lanvebex.enovplmadaplet.utils;

import java.util.ArrayList;

/**
 * Holds objects and hands them out page by page through fetchNext. Once the last page goes out,
 * the backing list is released and later adds are ignored.
 */
public class ResultSet {

  private static final LocalTraceImpl myTrace = new LocalTraceImpl("VPLMAResultSet");

  private ArrayList          _theSet;

  /**
   * Each ResultSet keeps its own page size.
   */
  private int                PAGE_SIZE;                                 // set from init when creating 
                                                                        // model result set.
  private int                INIT_SIZE = 0;                            // set to PAGE_SIZE at creation, represents first call to set size.
                                                                        // is also used as a determinant for process to use once page size
                                                                        // has been set.. see addObjectList will perform the same operations twice
                                                                       // if there is no set size IE: no calls made to fetchNext();

  
  public ResultSet() {
    this(0);
  }

  public ResultSet(int size) {
    INIT_SIZE  = size;
    PAGE_SIZE = size;
    _theSet = new ArrayList(size);
  }
  
  /**
   *  in order to deal with addObjectList being called after the
   *  creation of the ResultSet but before create and closures 
   *  are thrown to extension query result we have to make
   *  the ResultSet assume in advance what the object list being 
   *  added to the set will be. w/ INIT_SIZE == 0 we are telling 
   *  the ResultSet to take the incoming list as the paging size.
   */
  public Object[] fetchNext() {
    myTrace.traceLine("fetchNext()");
    int size = PAGE_SIZE;        // if the set hasn't been fully populated, just send back this
    boolean lastPage = false;
    int setSize=0;
    if (_theSet != null) {  // addObjectList has been invoked, set has been populated.
      setSize = _theSet.size();
      // With a page size of 10 and 4 objects left, the 4 are returned and this becomes the last
      // page.
      if (INIT_SIZE == 0 || setSize < PAGE_SIZE) {  // if there never was (INIT_SIZE == 0) or
        // is currently a request for more than we have left (setSize < PAGE_SIZE)
        myTrace.traceLine("fetchNext lastPage.");
        size = setSize;                                                 // this is it, give back the whole of what is left.
        lastPage = true;
      }
    }
    Object[] thisPage = new Object[size];
    ArrayList tmpList = new ArrayList(size);
    myTrace.traceLine("about to fetchNext "+ size + " out of "+setSize);
    for (int x=0;x<size;x++) {
      if (_theSet == null || _theSet.isEmpty()){ // decide we are at the end!
        myTrace.traceLine("fetchNext set is empty, "+ x + " is the last.");
        // alert calling function that this is the end of the list.
        thisPage = new Object[x+1];                      // leave space for the error object.
        lastPage = true;
        break;
      }
      tmpList.add(_theSet.remove(0));
    }
    // set a pointer to the tmp array objects.
    for (int y=0;y<tmpList.size() && y<thisPage.length;y++) {
      thisPage[y] = tmpList.get(y);
    }
    tmpList.clear();
    tmpList = null;
    if (lastPage) {
      // From here on _theSet is null, so addObject and addObjectList do nothing.
      empty();
    }

    return thisPage;
  }

  /**
   * @param obj
   */
  public void addObject(Object obj) {
    myTrace.traceLine("addObject(Object)");  
    if (_theSet != null)
      _theSet.add(obj);
  }

  /**
   * @param objs
   */
  public void addObjectList(Object[] objs) {
    myTrace.traceLine("addObjectList(Object[ ])");
    if (objs == null || _theSet == null)
      return;
    // this is our chance to set the PAGE_SIZE.
    if (INIT_SIZE == 0)  // we don't have a value yet
      PAGE_SIZE += objs.length;
    for (int x=0;x<objs.length;x++)
      _theSet.add(objs[x]);
  }

  /**
   * Clears the list and drops it. Calling it again does nothing.
   */
  public void empty() {
    if (_theSet != null){
      _theSet.clear();
      _theSet = null;
    }
  }
}
