/*
 * Identifies a session by user name, context, client key, authenticating user and endpoint URL,
 * and also carries a password that plays no part in identity. The hash is computed once from four
 * of these fields and cached, so fields changed after the first hashCode call leave the cached
 * value unchanged. Two keys are equal only when all five identity fields are set on both and
 * match.
 */
package com.lanvebex.enovplmadaplet.vplmwssessionmanager;

import java.util.Date;

public class SessionKey {
  private String       userName 	= null;
  private String       context  	= null;
  private String       clientKey	= null;
  private String       authUser 	= null;
  private String       authPwd	 	= null;
  private String       endpointURL;
  /**
   * Running sum of the field hashes; valid only once _hashCoded is true.
   */
  private int          _hashCode = 0;
  private boolean      _hashCoded;
  
  public int hashCode() {
    if (_hashCoded)
      return _hashCode;
    // A null field adds 0, and the int sum may wrap on overflow without harm to hashing.
    _hashCode += (getUserName() != null) ? getUserName().hashCode() : 0;
    _hashCode += (getAuthUser() != null) ? getAuthUser().hashCode() : 0;
    _hashCode += (getContext() != null) ? getContext().hashCode() : 0;
    _hashCode += (getClientKey() != null) ? getClientKey().hashCode() : 0;
    _hashCoded = true;
    return _hashCode;
  }
  
  
  public boolean equals(Object obj) {
    if ((obj == null) || (!getClass().equals(obj.getClass()))) {
      return false;
    }

    SessionKey other = (SessionKey) obj;
    if (other == null) {
      return false;
    }
    // endpointURL is compared but not hashed, which keeps equal keys hashing alike.
    if (  (this.userName  != null && other.userName  != null && this.userName.equals(other.userName)) 
      &&  (this.context   != null && other.context   != null && this.context.equals(other.context)) 
      &&  (this.clientKey != null && other.clientKey != null && this.clientKey.equals(other.clientKey))
      &&  (this.authUser  != null && other.authUser  != null && this.authUser.equals(other.authUser))
      &&  (this.endpointURL != null && other.endpointURL != null && this.endpointURL.equals(other.endpointURL)))
    {
      return true;
    }
    else
      return false;
  }        

  public String getEndpointURL() {
    return endpointURL;
  }
  public void setEndpointURL(String endpointURL) {
    this.endpointURL = endpointURL;
  }
  public String getAuthPwd() {
    return authPwd;
  }
  public void setAuthPwd(String authPwd) {
    this.authPwd = authPwd;
  }
  public String getAuthUser() {
    return authUser;
  }
  public void setAuthUser(String authUser) {
    this.authUser = authUser;
  }
  public String getClientKey() {
    return clientKey;
  }
  public void setClientKey(String clientKey) {
    // A null or empty key is replaced by the current time in milliseconds, so a call at 1234567 ms
    // stores "1234567".
    if (clientKey == null || clientKey.length() <= 0) {
      Date rtn = new Date();
      clientKey = Long.toString(rtn.getTime());
    }
    this.clientKey = clientKey;
  }
  public String getContext() {
    return context;
  }
  public void setContext(String context) {
    this.context = context;
  }
  public String getUserName() {
    return userName;
  }
  public void setUserName(String userName) {
    this.userName = userName;
  }
  
}
