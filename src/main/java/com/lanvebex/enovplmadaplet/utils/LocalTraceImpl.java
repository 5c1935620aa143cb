/*
 * Wraps a monitor obtained at construction and writes prefixed trace lines to it. The constructor
 * first sets the prefix to the trace name. It then points the monitor manager at a trace
 * configuration path built from the first entry of the CATInstallPath system property, creating an
 * empty file named traces there if none exists. Finally it fixes the tracing flag from the
 * monitor's level 1 check or DEBUG. The traceError overloads turn a failure into a thrown
 * RemoteException, and the Throwable and String ones trace it first when tracing is on.
 */
package com.lanvebex.enovplmadaplet.utils;

import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjwsinfra.CATServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

/**
 * Wraps a CATIMonitor, prefixing traced messages and turning errors into
 * RemoteExceptions.
 * 
 */
public class LocalTraceImpl {

    protected CATIMonitor mon;

    private boolean DEBUG = false;

    protected  String prefix ="VPLMWSSession";

    private boolean _tracing = false;

    /**
     * Takes only the first path-separated entry of CATInstallPath, so with ':' as separator
     * "/opt/a:/opt/b" gives "/opt/a" + separator + "traces". Returns null when the property is
     * unset or has no tokens, and any failure while creating the file is ignored so the path is
     * still returned.
     */
    private String getTraceFilePath() {
        String insPath = null;
        String installPath = System.getProperty("CATInstallPath",null);
        if (installPath == null) {
        	System.out.println("installPath null");
        	return installPath;
        }
        else {
            StringTokenizer tokens = new StringTokenizer(installPath,File.pathSeparator);
            if (tokens == null || !tokens.hasMoreTokens()) {
            	System.out.println("tokenizer null");
            	return null;
            }
            else {
                insPath = tokens.nextToken();
                try {
                	File tracefile = new File(insPath,"traces");
                	// An existing file is left untouched; opening and closing a FileOutputStream
                	// at once creates an empty file.
                	if (!(tracefile.isFile())) {
                		FileOutputStream out = new FileOutputStream(tracefile);
                		out.close();
                	}
                }catch(Throwable e){
                	// nothing to do if exception occured
                }
                
            }
        }
        return insPath+java.io.File.separator+"traces";
    }    

  public LocalTraceImpl(String traceName){

	  setPrefix(traceName);
	  // mon has no initializer and is still null during construction, so this block runs for each
	  // new instance.
	  if (mon == null) {
		  String traceFilePath = getTraceFilePath();
		  CATMonitorManager.setTraceConfigurationFile(traceFilePath);
		  mon = CATMonitorManager.get(traceName);
		  // The flag is computed once here; later calls to setDEBUG or setMon do not change what
		  // isTracing reports.
		  this._tracing = mon.isTracing(1) || DEBUG;
	  }

  }
  
  public boolean isDEBUG() {
	return DEBUG;
}

	public void setDEBUG(boolean debug) {
		DEBUG = debug;
	}
  
//  Getter and setter for the CATIMonitor object
    public CATIMonitor getMon() {
		return mon;
	}

	public void setMon(CATIMonitor mon) {
		this.mon = mon;
	}
    
  public boolean isTracing() {
    return _tracing;
  }
  
  /**
   * Writes nothing unless tracing was enabled at construction; the prefix and message are joined
   * by one space.
   */
  public void traceLine(String message) {
	  if (isTracing()) 	  
		  mon.traceText(prefix + " " + message);
  }

  /**
   * Returns quietly when e is null; otherwise it always throws. The arguments
   * are joined with no separator: code 5 with arguments "a" and "b" gives "Web Service Exception
   * code 5 : ab".
   */
  public void traceError(CATServiceException e) throws RemoteException {

    if (e == null) {
      return;
    }
    int code = e.getErrorCode();
    String errMsg = "Web Service Exception code " + code + " : ";
    String[] errArgs = e.getErrorArguments();
    int numErrArgs = errArgs == null ? 0 : errArgs.length;

    // create error message
    for (int j = 0; j < numErrArgs; j++) {
      errMsg+=errArgs[j];
    }

    throw new RemoteException(errMsg);
  }
  /*
   * Traces the arguments and the error code of a web service exception.
   */
  public void print(CATServiceException e) {

    // Unlike traceLine, this writes regardless of the tracing flag. With prefix "P", arguments "x"
    // and "y" and code 7, it writes "P x", "P y" and "P :: Error Code==7"; nothing is written when
    // the exception or its argument array is null.
    if (e == null) {
      return;
    }
    String[] errArgs = e.getErrorArguments();
    if (errArgs == null) {
      return;
    }
    int numErrArgs = errArgs.length;
    for (int j = 0; j < numErrArgs; j++) {
    	String thisArg = errArgs[j];
	      mon.traceText(prefix + " " + thisArg);
    }
    int code = e.getErrorCode();
    mon.traceText(prefix + " :: " + "Error Code==" + code);
  }
  
  /**
   * Hands the throwable, with the prefix, to the monitor's exception trace only when tracing is
   * on.
   */
  private void print (Throwable t) {
	  if (this.isTracing()) {
	      mon.traceException(prefix, t);		  
	  }
  }
  
  public void traceError(Throwable t) throws RemoteException  {
	  // The localized message is taken before tracing and becomes the RemoteException message; the
	  // throwable itself is not passed to the new exception.
	  String message = t.getLocalizedMessage();
	  print (t);
	  throw new RemoteException(message);
  }
  
  public void traceError(String message) throws RemoteException  {
	  // The message is traced with " :: " after the prefix, then thrown whether or not tracing is
	  // on.
	  if (this.isTracing()) 	
		  mon.traceText(prefix + " :: " + message);
	  throw new RemoteException(message);
  }
    
  
  public String getPrefix() {
	return prefix;
}

public void setPrefix(String prefix) {
	this.prefix = prefix;
}
  

}
