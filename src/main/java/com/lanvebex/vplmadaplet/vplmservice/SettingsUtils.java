/*
 * Finds, reads and writes a small XML settings file of name and value pairs. findSettingsAsFile
 * picks or creates the file in a tmp or temp folder on a file-system root. To produce a single
 * SETTINGS root, call writeSetStart, then one writeSetting per pair, then writeSetEnd, in that
 * order on the same writer. getSettings parses such a file, and makeMap turns the root's children
 * into an MxffFfNVPair array.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility methods for reading and writing adaplet settings files
 */
public class SettingsUtils {
	
	private final static String SETTINGS_FILE_NAME = "M123456789";
	
	private static void traceLine(String msg) {
		System.out.println(msg);
	}
	
    /**
     * Checks roots in listing order, trying tmp before temp on each, and returns the first file
     * whose createNewFile call does not throw. If no root yields one, it falls back to C:\tmp,
     * where an IOException from createNewFile reaches the caller.
     */
    public static File findSettingsAsFile() throws IOException {
    	File result = null;
    	traceLine("findSettingsAsFile");
    	File []rootDirs = File.listRoots();
    	if (rootDirs != null) {
	    	for (int i = 0; i < rootDirs.length; i++) {
	    		File thisDir = rootDirs[i];
	    		String rootPath = thisDir.getAbsolutePath();
	    		traceLine("rootDir " + i + " == " + rootPath);
	    		// skip the A: drive
	    		if (!rootPath.startsWith("A:")) {
		    		// First try "tmp" directory
		    		File tmpDir = new File(thisDir, "tmp");
			    	if (tmpDir != null && tmpDir.exists() && tmpDir.isDirectory()) {
			    		result = new File(tmpDir, SETTINGS_FILE_NAME);
			    	} else {
			    		// If not found, try "temp" directory
			    		tmpDir = new File(thisDir, "temp");
				    	if (tmpDir != null && tmpDir.exists() && tmpDir.isDirectory()) {
				    		result = new File(tmpDir, SETTINGS_FILE_NAME);
				    	}
			    	}
			    	if (result != null) {
			    		boolean wasCreated = false;
			    		try {
							// createNewFile returns false when the file already exists, and the
							// same path is returned in both cases.
							wasCreated = result.createNewFile();
							traceLine("File " + result.getAbsoluteFile() + 
									  (wasCreated ? " was created" : " exists."));
							return result;
						} catch (IOException e) {
							e.printStackTrace();
						}
			    	}
	    		}
	    	}
    	}
    	// If we can't find a tmp or temp directory, just try
    	// to create the file in C:\tmp
    	result = new File("C:\\tmp\\" + SETTINGS_FILE_NAME);
    	result.createNewFile();
    	return result;
    }
    
    public static MxffFfNVPair[] getSettings(File settings) {
    	// Starts as an empty array, which is what callers get when any of the caught errors
    	// occurs.
    	MxffFfNVPair[] result = new MxffFfNVPair[0];
		try {
			InputStream is = new FileInputStream(settings);
	    	// The buffer is sized from the file length and filled by one read call, and the bytes
	    	// are decoded with the platform's default charset.
	    	byte[] buf = new byte[(int)settings.length()];
	    	int len = is.read(buf);
	    	is.close();
	    	String params = new String(buf, 0, len);

          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // settings files never carry a DOCTYPE; refusing it blocks external entities
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          DocumentBuilder builder = factory.newDocumentBuilder();
          Document doc = builder.parse(new InputSource(new StringReader(params)));
           
          MxffFfNVPair[] initSet = makeMap(doc.getDocumentElement());
          result = initSet;

		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		}  catch (IOException e) {
			e.printStackTrace();
		}  catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
    	return result;
    } 
    
    public static void writeSetting(FileWriter settingsWriter, 
							  String thisName, String thisValue) {
    	if (settingsWriter != null) {
    		traceLine("calling writer for " + thisName);
    		try {
				// For example, thisName host with thisValue a&b writes the line <host
				// value="a&amp;b"/>. Only the value passes through escapeAttribute, and a null
				// value is written as the text null.
				settingsWriter.write("  <" + thisName + " value=\"" + escapeAttribute(thisValue) + "\"/>\n");
				// Flushing after each write hands the line to the file before the next call.
				settingsWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }

    // Escapes characters that would break a double-quoted XML attribute
    private static String escapeAttribute(String value) {
    	if (value == null) {
    		return null;
    	}
    	// The ampersand is replaced first so the entities added afterwards are not escaped again.
    	// For example, a<b"c becomes a&lt;b&quot;c. The > and apostrophe characters can stay as
    	// they are inside double quotes.
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Opens the root element that writeSetEnd closes; a null writer makes both calls do nothing.
     */
    public static void writeSetStart(FileWriter settingsWriter) {
    	if (settingsWriter != null) {
    		try {
				settingsWriter.write("<SETTINGS>\n");
				settingsWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    public static void writeSetEnd(FileWriter settingsWriter) {
    	if (settingsWriter != null) {
    		try {
				settingsWriter.write("</SETTINGS>\n");
				settingsWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    public static MxffFfNVPair[] makeMap(Element element) {
        
        NodeList theList = element.getChildNodes();
        int numElements = theList.getLength();
        String tmpName, tmpValue;
         // The array has one slot per child node, including whitespace text between elements, and
         // slots whose node has no value attribute stay null. For example, <SETTINGS>, a newline,
         // <host value="x"/>, a newline and </SETTINGS> yield three slots: null, the host/x pair,
         // then null.
         MxffFfNVPair[] allPairs = new  MxffFfNVPair[numElements];
        MxffFfNVPair thisPair = null;

        for (int i = 0; i < numElements; i++) {
       
         	try {
            Node thisNode = theList.item(i);
            if (thisNode != null) {
				thisPair = new  MxffFfNVPair();
	
	             tmpName = thisNode.getNodeName();
	             System.err.println("param " + tmpName);
	
	             NamedNodeMap valueMap = thisNode.getAttributes();
	             // Text nodes return null from getAttributes, so they give tmpValue null and are
	             // skipped, as are elements that lack a value attribute.
	             Node damnNode = valueMap != null ? valueMap.getNamedItem("value") : null;
	             tmpValue = damnNode != null ? damnNode.getNodeValue() : null;
	
	             if (tmpValue != null) {
	            	 thisPair.setName(tmpName);
	            	 thisPair.setValue(tmpValue);
	                 System.err.println("value " + tmpValue);
					allPairs[i] =  thisPair;
	             }
           }

         	} catch (Exception e) {
         	// An exception on one node is printed, and the loop moves on to the next child.
         	e.printStackTrace();
         	}

        }
       
        return allPairs;
    }

}
