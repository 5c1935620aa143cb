/*
 * Loads XML schema text into static maps that describe business types, their attributes, policies,
 * relationships, domains and derived values, and serves lookups from them. The single instance is
 * created lazily by getInstance, whose constructor runs Init. Init parses the schema file and then
 * the basics file with makeMap, each pass starting from a copy of the current object map so the
 * second pass adds to the MappedObject instances built by the first. It then reads the domain
 * file, which fills the domain map and, as a side effect, the derived map. Each parse walks only
 * the direct children of the root element, and an exception on one child is printed and skipped.
 * The maps are static, so setters and lookups all act on state shared by every caller.
 */
package com.lanvebex.enovplmadaplet.utils;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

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
 * @stereotype singleton
 * 
 */
public class MapMaster {

	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile MapMaster _instance;

	/**
	 * Holds MappedObject values keyed by the symbolic names read from the files, plus entries
	 * added later by getObject under encoded keys.
	 */
	private static HashMap _objectMap = new HashMap();
	
        private static HashMap _domainMap = new HashMap();

        private static HashMap _derivedMap = new HashMap();

	/**
	 * Symbolic relationship names in the order first seen, without duplicates.
	 */
	private static ArrayList _relationshipList = new ArrayList();
	
	/**
	 * Being true, this makes makeMap set each type's mapped name to its symbolic attribute instead
	 * of its name attribute.
	 */
	public final static boolean USE_SYMBOLIC_NAMES = true;

	/**
	 * Field initializers run before the constructor body, so this trace exists before Init starts
	 * parsing.
	 */
	private LocalTraceImpl myTrace = new LocalTraceImpl("VPLMMapMaster");

	private MapMaster() throws RemoteException {

		Init();
	}

	/**
	 * Because the basics pass runs second, it reuses objects and attributes made by the schema
	 * pass. An attribute created first keeps its mapped name and basic flag, because makeMap does
	 * not replace existing attributes.
	 */
	private void Init() throws RemoteException {
		if (_objectMap == null) {
			_objectMap = new HashMap();
		}
		// retrieval of map between business object and physical type
		String fileName = AdapletUtils.SCHEMA_FILE_NAME;
		HashMap tmpHash = this.buildMapFromFile(fileName,false);
		// makeMap returns a new map that already holds every earlier entry, and putAll copies it
		// back into the static map.
		_objectMap.putAll(tmpHash);
		// retrieval of map of Basic attributes
		fileName = AdapletUtils.BASICS_FILE_NAME;
		tmpHash = this.buildMapFromFile(fileName,true);
		_objectMap.putAll(tmpHash);

		// retrieval of map of domain between business object and domain
		fileName = AdapletUtils.DOMAIN_FILE_NAME;
		// buildDomainMap also replaces _derivedMap, so both maps are rebuilt together from this
		// one file.
		_domainMap = this.buildDomainMap(fileName);

	}

	private HashMap buildDomainMap(String fileName) throws RemoteException {
		HashMap result = new HashMap();
		Element root = null;

		// The result is treated as XML text, not a path, since getXMLelement parses it from a
		// StringReader.
		String schemaText = AdapletUtils.findSchemaFile(fileName);

		root = getXMLelement(schemaText);

		result = buildDomainMapFromFile(root);
		return result;

	}

	/**
	 * Each type child is keyed by its symbolic attribute in both maps: the returned map stores the
	 * domain attribute and _derivedMap the derived attribute. A missing attribute gives a null
	 * value, and a type without symbolic is stored under a null key. Example: type symbolic "A"
	 * domain "D" with no derived attribute gives "A"→"D" and derived "A"→null.
	 */
	private HashMap buildDomainMapFromFile(Element element) {

		HashMap map = new HashMap();
		
		HashMap derivedMap = new HashMap();
		
		NodeList theList = element.getChildNodes();

		int numElements = theList.getLength();

		for (int i = 0; i < numElements; i++) {
			try {
				Node thisNode = theList.item(i);
				if (thisNode != null
						&& (thisNode.getNodeName()).equalsIgnoreCase("type")) {
					String tmpName = thisNode.getNodeName();
					myTrace.traceLine("type " + tmpName);

					NamedNodeMap valueMap = thisNode.getAttributes();
					Node valueNode = valueMap != null ? valueMap
							.getNamedItem("domain") : null;
					String domainValue = valueNode != null ? valueNode
							.getNodeValue() : null;
					
					valueNode = valueMap != null ? valueMap
							.getNamedItem("symbolic") : null;
					String symbValue = valueNode != null ? valueNode
							.getNodeValue() : null;
					
					valueNode = valueMap != null ? valueMap
							.getNamedItem("derived") : null;
					String derivedValue = valueNode != null ? valueNode
							.getNodeValue() : null;
					if (symbValue != null) {
						myTrace.traceLine("symbolic " + symbValue + " domain "
								+ domainValue+ " derived "
								+ derivedValue);			
					}

					map.put(symbValue, domainValue);
					derivedMap.put(symbValue, derivedValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// The derived map is swapped in whole rather than merged, so entries from an earlier load
		// are dropped.
		_derivedMap = derivedMap;
		return map;

	}

	/**
	 * Switches off external general and parameter entities and external DTD loading before
	 * parsing. A configuration or parse failure goes through traceError, which throws, so the
	 * method either returns the document's root element or ends in a RemoteException.
	 */
	private Element getXMLelement(String xmlText) throws RemoteException {

		DocumentBuilder builder = null;
		Element root = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			myTrace.traceError(e);
		} catch (FactoryConfigurationError e) {
			myTrace.traceError(e);
		}
		try {
			if (builder == null) {
				throw new RemoteException("Failed to find document " + xmlText);
			}
			Document doc = builder.parse(new InputSource(new StringReader(xmlText)));
			root = doc.getDocumentElement();

		} catch (SAXException e1) {
			myTrace.traceError(e1);
		} catch (IOException e1) {
			myTrace.traceError(e1);
		}
		
		return root;


	}

	/**
	 * Passes the current static object map as the starting map, so the result is that map plus
	 * whatever this file adds.
	 */
	private HashMap buildMapFromFile(String fileName, boolean isBasic) throws RemoteException {
		HashMap result = new HashMap();
		Element root = null;

		String schemaText = AdapletUtils.findSchemaFile(fileName);

		root = getXMLelement(schemaText);

		result = makeMap(root, isBasic,_objectMap);
		return result;

	}
	/**
	 * Returns a new map holding all of initialMap's entries plus those built from type, policy and
	 * relationship children of the root. The MappedObject values are shared with initialMap, so
	 * updating a found object changes it in both. Other children, such as text nodes, are skipped.
	 */
	private HashMap makeMap(Element element, boolean isBasic, HashMap initialMap) {

		HashMap map = new HashMap();
		
		map.putAll(initialMap);

		NodeList theList = element.getChildNodes();

		int numElements = theList.getLength();

		for (int i = 0; i < numElements; i++) {
			try {
				Node thisNode = theList.item(i);
				if (thisNode != null
						&& (thisNode.getNodeName()).equalsIgnoreCase("type")) {
					String tmpName = thisNode.getNodeName();
					myTrace.traceLine("type " + tmpName);

					NamedNodeMap valueMap = thisNode.getAttributes();
					Node valueNode = valueMap != null ? valueMap
							.getNamedItem("name") : null;
					String nameValue = valueNode != null ? valueNode
							.getNodeValue() : null;
					valueNode = valueMap != null ? valueMap
							.getNamedItem("symbolic") : null;
					String symbValue = valueNode != null ? valueNode
							.getNodeValue() : null;

					// With the constant true, nameValue always ends up equal to symbValue.
					if (USE_SYMBOLIC_NAMES) {
						nameValue = symbValue;
					}
					if (symbValue != null) {
						myTrace.traceLine("symbolic " + symbValue + " name "
								+ nameValue);			
					}

					// got the type name, now get the attributes

					MappedObject thisObj = null;
					// check if we've done this already
					thisObj = (MappedObject) map.get(symbValue);
					if (thisObj == null) {
						thisObj = new MappedObject(symbValue);
					}
					thisObj.set_mappedName(nameValue);

					NodeList attributeList = thisNode.getChildNodes();
					int numAttrs = attributeList.getLength();

					for (int j = 0; j < numAttrs; j++) {
						Node thisAttr = attributeList.item(j);
						if (thisAttr != null
								&& (thisAttr.getNodeName())
										.equalsIgnoreCase("attribute")) {
							NamedNodeMap attrAttrs = thisAttr.getAttributes();
							Node thisAttrAttr = attrAttrs != null ? attrAttrs
									.getNamedItem("name") : null;
							String attrName = thisAttrAttr != null ? thisAttrAttr
									.getNodeValue()
									: null;

							thisAttrAttr = attrAttrs != null ? attrAttrs
									.getNamedItem("symbolic") : null;
							String attrSymbol = thisAttrAttr != null ? thisAttrAttr
									.getNodeValue()
									: null;


							// In the schema pass every attribute name becomes its symbolic name.
							// In the basics pass the element's name attribute is kept while the
							// type's nameValue is non-empty. Example: basics pass, type symbolic
							// "T", attribute name="revision" symbolic="R" keeps attrName
							// "revision" and becomes T's revision attribute.
							if (!isBasic || (nameValue == null)
									|| (nameValue.equals(""))) {
								// the symbolic name is used as attribute name
								attrName = attrSymbol;
							}
							thisAttrAttr = attrAttrs != null ? attrAttrs
									.getNamedItem("type") : null;
							String attrType = thisAttrAttr != null ? thisAttrAttr
									.getNodeValue()
									: null;

							myTrace.traceLine("symbolic " + attrSymbol
									+ " name " + attrName + " type "
									+ attrType);
 
							MappedAttribute thisMappedAttr = null;
							// check if we've done this already
							thisMappedAttr = thisObj.getAttribute(attrSymbol);
							if (thisMappedAttr == null) {
								thisMappedAttr = new MappedAttribute(
										attrSymbol, attrName, null,
										attrType, isBasic);
							}
							thisObj.putAttribute(attrSymbol, thisMappedAttr);

							// Only basics-pass attributes can become the name or revision
							// attribute, matched case-insensitively on attrName.
							if (isBasic) {
								if (attrName.equalsIgnoreCase("name")) {
									thisObj.set_nameAttr(thisMappedAttr);
								} else if (attrName
										.equalsIgnoreCase("revision")) {
									thisObj.set_revisionAttr(thisMappedAttr);
								}
							}
						}

					}
					map.put(symbValue, thisObj);

				} else if (thisNode != null
						&& (thisNode.getNodeName()).equalsIgnoreCase("policy")) {
					// handle policies
					String tmpPolicyName = thisNode.getNodeName();
					// For a policy, each type child names an object that receives this policy's
					// symbolic name, and every state child of the same policy is appended to that
					// object's states. With two type children and three states, both objects get
					// the policy and three states each. A repeated entry appends its states again.
					myTrace.traceLine("policy " + tmpPolicyName);
					System.out.println("policy " + tmpPolicyName);
					NamedNodeMap valueMap = thisNode.getAttributes();
					Node valueNode = valueMap != null ? valueMap
							.getNamedItem("symbolic") : null;
					String symbValue = valueNode != null ? valueNode
							.getNodeValue() : null;
					if (symbValue != null) {
						myTrace.traceLine("symbolic " + symbValue);
						System.out.println("symbolic " + symbValue);
					}

					// get the type name

					MappedObject thisObj = null;

					NodeList attributeList = thisNode.getChildNodes();
					int numAttrs = attributeList.getLength();
					String typeSymbol = null;
					for (int j = 0; j < numAttrs; j++) {
						Node thisAttr = attributeList.item(j);
						if (thisAttr != null
								&& (thisAttr.getNodeName())
										.equalsIgnoreCase("type")) {
							NamedNodeMap attrAttrs = thisAttr.getAttributes();
							Node thisTypeAttr = attrAttrs != null ? attrAttrs
									.getNamedItem("symbolic") : null;
							typeSymbol = thisTypeAttr != null ? thisTypeAttr
									.getNodeValue()
									: null;
							myTrace.traceLine("symbolic " + typeSymbol);
							System.out.println("symbolic " + typeSymbol);
							// check if we've done this already
							thisObj = (MappedObject) map.get(typeSymbol);
							if (thisObj == null) {
								thisObj = new MappedObject(typeSymbol);
							}
							thisObj.set_policy(symbValue);
							
							// Rescans the same children from the start, so state elements are
							// found wherever they sit relative to the type element.
							for (int k = 0; k < numAttrs; k++) {
								Node thisAttrAgain = attributeList.item(k);
								if (thisAttrAgain != null
										&& (thisAttrAgain.getNodeName())
												.equalsIgnoreCase("state")) {
									NamedNodeMap attrAttrsAgain = thisAttrAgain.getAttributes();
									Node thisTypeAttrAgain = attrAttrsAgain != null ? attrAttrsAgain
											.getNamedItem("name") : null;
									String policyState = thisTypeAttrAgain != null ? thisTypeAttrAgain
											.getNodeValue()
											: null;
									if (policyState != null ) {
										thisObj.set_policyState(policyState);
										myTrace.traceLine("state " + policyState);
										System.out.println("state " + policyState);
									}
								}
								
							}
							
							map.put(typeSymbol,thisObj);
						}

					}

				} else if (thisNode != null
						&& (thisNode.getNodeName()).equalsIgnoreCase("relationship")) {
					// handle relationships
					String tmpPolicyName = thisNode.getNodeName();
					// A relationship enters the relationship list only when it has a symbolic
					// attribute; its MappedObject is looked up or created under that name either
					// way.
					myTrace.traceLine("relationship " + tmpPolicyName);
					NamedNodeMap valueMap = thisNode.getAttributes();
					Node valueNode = valueMap != null ? valueMap
							.getNamedItem("symbolic") : null;
					String symbValue = valueNode != null ? valueNode
							.getNodeValue() : null;
					if (symbValue != null) {
						myTrace.traceLine("symbolic " + symbValue);
						add_relationship(symbValue);
					}

					// get the relationship object

					MappedObject thisObj = (MappedObject)map.get(symbValue);
					if (thisObj == null) {
						myTrace.traceLine("mapped object "+symbValue+" not found.");
						thisObj = new MappedObject(symbValue);
					}
					

					NodeList attributeList = thisNode.getChildNodes();
					int numAttrs = attributeList.getLength();


					for (int j = 0; j < numAttrs; j++) {
						Node thisAttr = attributeList.item(j);
						if (thisAttr != null
								&& (thisAttr.getNodeName())
										.equalsIgnoreCase("type")) {
							NamedNodeMap attrAttrs = thisAttr.getAttributes();
							Node thisNameAttr = attrAttrs != null ? attrAttrs
								.getNamedItem("name") : null;
							// Missing name or symbolic attributes default to the empty string, so
							// such a child matches neither "from" nor "to", and a missing symbolic
							// is stored as the key "".
							String nameValue = thisNameAttr != null ? thisNameAttr
								.getNodeValue()
								: "";

							Node thisTypeAttr = attrAttrs != null ? attrAttrs
									.getNamedItem("symbolic") : null;
							String typeSymbol = thisTypeAttr != null ? thisTypeAttr
									.getNodeValue()
									: "";

							myTrace.traceLine(nameValue + " symbolic " + typeSymbol);

							if (nameValue != null ) {
								if (nameValue.equalsIgnoreCase("from")) {
									// The existing from or to map is reused so endpoint types
									// accumulate across children, and the value "1" only marks
									// presence. Example: from children with symbolic "A" and "B"
									// give {A=1, B=1}.
									HashMap fromMap = thisObj.get_from();
									if (fromMap == null) {
										fromMap = new HashMap();
									}
									fromMap.put(typeSymbol,"1");
									thisObj.set_from(fromMap);
								} else if (nameValue.equalsIgnoreCase("to")) {
									HashMap toMap = thisObj.get_to();
									if (toMap == null) {
										toMap = new HashMap();
									}
									toMap.put(typeSymbol,"1");
									thisObj.set_to(toMap);
								}
							} 
						}
					}
					
					map.put(symbValue,thisObj);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return map;

	}

	/**
	 * Never returns null: an unknown key gets a new empty MappedObject cached under the encoded
	 * key, so later calls return the same object. Synchronized so the check and put stay atomic
	 * among callers of this method.
	 */
	public synchronized MappedObject getObject(String symbolicTypeName) {
		symbolicTypeName = AdapletUtils.encodeObjKey(symbolicTypeName);
		MappedObject theObj = null;
		theObj = _objectMap != null ? (MappedObject) _objectMap
				.get(symbolicTypeName) : null;
		if (theObj == null) {
			// make a mapped object based on key
			theObj = new MappedObject(symbolicTypeName);
			// add it to map
			if (_objectMap == null) {
				_objectMap = new HashMap();
			}
			_objectMap.put(symbolicTypeName, theObj);
		}
		return theObj;
	}

    /**
     * Keys pass through encodeObjKey before lookup, and a key mapped to a null value also falls
     * back to the default.
     */
    public String getObjectDomain(String key) {
        key = AdapletUtils.encodeObjKey(key);
        String domain = "PRODUCT"; // default domain
        // The default holds for a key that _domainMap does not list.
        if (_domainMap != null && _domainMap.get(key) != null) {
            domain = (String) _domainMap.get(key);
        }

        return domain;
    }

    /**
     * Returns null both for a key missing from the derived map and for a type listed without a
     * derived attribute.
     */
    public String getObjectDerived(String key) {
        key = AdapletUtils.encodeObjKey(key);
        String derived = null;  
        if (_derivedMap != null) {
        	derived = (String) _derivedMap.get(key);
        }
        
        return derived;
    }

    /**
     * The unsynchronized check skips the lock once an instance exists, and the second check inside
     * the lock keeps two threads from both constructing. If the constructor throws, _instance
     * stays null and a later call retries the whole load.
     */
    public static MapMaster getInstance() throws RemoteException {
		if (_instance == null) {
			synchronized (MapMaster.class) {
				if (_instance == null) {
					_instance = new MapMaster();
				}
			}

		}
		return _instance;
	}

	/**
	 * Returns the live static map, so changes made through it are seen by every caller.
	 */
	public HashMap get_domainMap() {
		return _domainMap;
	}

	/**
	 * Replaces the static map for every caller; with null, getObjectDomain returns the default for
	 * every key.
	 */
	public void set_domainMap(HashMap map) {
		_domainMap = map;
	}
	
    public HashMap get_derivedMap() {
        return _derivedMap;
    }

    public void set_derivedMap(HashMap map) {
        _derivedMap = map;
    }

	public ArrayList get_relationshipList() {
		return _relationshipList;
	}

	/**
	 * With null, add_relationship does nothing and get_relationshipList returns null.
	 */
	public void set_relationshipList(ArrayList list) {
		_relationshipList = list;
	}

	/**
	 * contains is a linear scan by equals, so duplicates are dropped and insertion order is kept.
	 */
	public void add_relationship(Object relObj) {
		if (_relationshipList != null) {
			if (!_relationshipList.contains(relObj)) {
				_relationshipList.add(relObj);
			}
		}
	}

}
