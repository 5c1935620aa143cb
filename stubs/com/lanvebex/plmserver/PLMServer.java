package com.lanvebex.plmserver;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringArrayHolder;
import com.lanvebex.enoposws.IApplicationBinder;
import com.lanvebex.enovwschgmgmtintf.IChgMgmtWS;
import com.lanvebex.enovwslcmgmtintf.ILCMgmtWS;
import com.lanvebex.enovwsprodstructintf.IProdStructWS;
import com.lanvebex.enovwsqueryintf.IQueryWS;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;

import java.io.InputStream;
import java.io.StringReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the PLM server and its five web services, in process and in memory. It starts from
 * PLMServer.xml beside this class: a replica of its users (User), the action lifecycle in order
 * (LifecycleState) and its objects. Every object gets a CATJsyUUID of 64 random bytes, written as
 * 128 upper-case hex digits; an object's Parent names the object it sits under and AffectedObjects
 * lists, for an action, the CATJsyUUIDs of the objects it affects. The state of an object of class
 * C is its C.V_status, its modification date C.V_modified. SAVE keeps the unit of work; ABORT puts
 * back the objects as they were at the last SAVE.
 */
public class PLMServer implements IApplicationBinder, IQueryWS, IChgMgmtWS, IProdStructWS, ILCMgmtWS {

    private static final String UUID = "CATJsyUUID";
    private static final String PARENT = "Parent";
    private static final String AFFECTED = "AffectedObjects";
    private static final Status OK = new Status("OK");

    private static final int UNKNOWN_USER = 1;
    private static final int UNKNOWN_OBJECT = 2;
    private static final int BAD_REQUEST = 3;
    private static final int NO_TRANSITION = 4;

    private final Map<String, String[]> contexts = new HashMap<String, String[]>();
    private final List<String> states = new ArrayList<String>();
    private final Set<String> sessions = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private Replica objects = new Replica("ENOVIA");
    private String saved;

    public PLMServer() {
        InputStream data = PLMServer.class.getResourceAsStream("PLMServer.xml");
        Replica loaded = Replica.readFromXmlString(new Scanner(data, "UTF-8").useDelimiter("\\A").next());
        Map<String, Instance> byName = new HashMap<String, Instance>();
        for (Instance given : instances(loaded)) {
            String className = given.getClassDef().getName();
            if (className.equals("User")) {
                contexts.put((String) given.getValue("Name"), ((String) given.getValue("Contexts")).split(" "));
            } else if (className.equals("LifecycleState")) {
                states.add((String) given.getValue("Name"));
            } else {
                Instance object = copy(given, objects);
                object.setValue(UUID, newUuid());
                byName.put((String) object.getValue(className + ".V_name"), object);
            }
        }
        for (Instance object : instances(objects)) {
            if (object.getValue(PARENT) != null) {
                object.setValue(PARENT, byName.get(object.getValue(PARENT)).getValue(UUID));
            }
        }
        saved = objects.getXml(false);
    }

    // application binder

    public synchronized Status getUserContexts(String user, StringArrayHolder result) throws CATServiceException {
        String[] userContexts = contexts.get(user);
        if (userContexts == null) {
            throw new CATServiceException(UNKNOWN_USER, new String[] { "unknown user ", user });
        }
        result.setValue(userContexts);
        return OK;
    }

    public synchronized Status bindToApplication(String context, SessionTokenHolder token) {
        String sessionId = hex(bytes(8));
        sessions.add(sessionId);
        token.setValue(new SessionToken(sessionId));
        return OK;
    }

    public synchronized Status releaseFromApplication(SessionToken token) {
        sessions.remove(token.getSessionId());
        return OK;
    }

    // query

    public synchronized Status QueryCount(SelectExpression select, IntHolder count) throws CATServiceException {
        Element filter = parse(select);
        Element object = (Element) filter.getElementsByTagName("OBJECT").item(0);
        if (object != null && object.getAttribute("NAME").equals("SESSION_OPERATION")) {
            if (object.getAttribute("VALUE").equals("SAVE")) {
                saved = objects.getXml(false);
            } else if (object.getAttribute("VALUE").equals("ABORT")) {
                objects = Replica.readFromXmlString(saved);
            }
        }
        count.setValue(query(filter).size());
        return OK;
    }

    public synchronized Status GetObjects(Identifier[] ids, SelectExpression select, ReplicaHolder result) {
        List<Instance> found = new ArrayList<Instance>();
        for (int i = 0; i < ids.length; i++) {
            Instance object = find(hex(ids[i].getIdentifier()));
            if (object != null) {
                found.add(object);
            }
        }
        result.setValue(answer(found));
        return OK;
    }

    public synchronized Status QueryObjects(SelectExpression select, ReplicaHolder result) throws CATServiceException {
        result.setValue(answer(query(parse(select))));
        return OK;
    }

    // change management

    public synchronized Status GetAffectedObjects(Identifier action, SelectExpression select, String[] typesIgnored,
                                                  ReplicaHolder result) {
        List<Instance> found = new ArrayList<Instance>();
        Instance object = find(hex(action.getIdentifier()));
        String affected = object == null ? null : (String) object.getValue(AFFECTED);
        if (affected != null) {
            for (String uuid : affected.split(" ")) {
                Instance target = find(uuid);
                if (target != null && !Arrays.asList(typesIgnored).contains(target.getClassDef().getName())) {
                    found.add(target);
                }
            }
        }
        result.setValue(answer(found));
        return OK;
    }

    public synchronized Status AddAffectedObject(Identifier action, Identifier[] inputs, Identifier[] outputs)
        throws CATServiceException {
        Instance object = existing(action);
        List<Identifier> ids = new ArrayList<Identifier>(Arrays.asList(inputs));
        ids.addAll(Arrays.asList(outputs));
        for (Identifier id : ids) {
            String affected = (String) object.getValue(AFFECTED);
            String uuid = hex(id.getIdentifier());
            if (affected == null) {
                object.setValue(AFFECTED, uuid);
            } else if (!Arrays.asList(affected.split(" ")).contains(uuid)) {
                object.setValue(AFFECTED, affected + " " + uuid);
            }
        }
        return OK;
    }

    /**
     * Creates the object that the request holds, or updates the object whose CATJsyUUID it carries.
     */
    public synchronized Status CreateAction(Replica request, ReplicaHolder result) throws CATServiceException {
        List<Instance> given = request == null ? new ArrayList<Instance>() : instances(request);
        if (given.isEmpty()) {
            throw new CATServiceException(BAD_REQUEST, new String[] { "no object in the request" });
        }
        Instance values = given.get(0);
        Instance object;
        String uuid = (String) values.getValue(UUID);
        if (uuid != null) {
            object = find(uuid);
            if (object == null) {
                throw new CATServiceException(UNKNOWN_OBJECT, new String[] { "no object ", uuid });
            }
            copyValues(values, object);
        } else {
            object = copy(values, objects);
            object.setValue(UUID, newUuid());
            object.setValue(object.getClassDef().getName() + ".V_status", states.get(0));
        }
        modified(object);
        result.setValue(answer(Collections.singletonList(object)));
        return OK;
    }

    // product structure

    public synchronized Status ExpandProductStructure(Identifier root, SelectExpression select, int levels,
                                                      ReplicaHolder result) throws CATServiceException {
        // the expand filter must be well-formed; the documents it asks for are none that this server holds
        parse(select);
        Replica answer = new Replica("ENOVIA");
        Instance object = find(hex(root.getIdentifier()));
        if (object != null) {
            expand(object, copy(object, answer), answer, levels);
        }
        result.setValue(answer);
        return OK;
    }

    private void expand(Instance parent, Instance parentCopy, Replica answer, int levels) {
        for (Instance child : instances(objects)) {
            if (levels > 0 && parent.getValue(UUID).equals(child.getValue(PARENT))) {
                Instance childCopy = copy(child, answer);
                childCopy.setValue("Relation", parentCopy);
                expand(child, childCopy, answer, levels - 1);
            }
        }
    }

    // lifecycle

    public synchronized Status GetTransitions(Identifier id, StringArrayHolder transitions) throws CATServiceException {
        int state = state(existing(id));
        List<String> open = new ArrayList<String>();
        if (state < states.size() - 1) {
            open.add("Promote");
        }
        if (state > 0) {
            open.add("Demote");
        }
        transitions.setValue(open.toArray(new String[open.size()]));
        return OK;
    }

    public synchronized Status ApplyTransition(Identifier id, String transition) throws CATServiceException {
        Instance object = existing(id);
        int state = state(object);
        if (transition.equals("Promote") && state < states.size() - 1) {
            state++;
        } else if (transition.equals("Demote") && state > 0) {
            state--;
        } else {
            throw new CATServiceException(NO_TRANSITION, new String[] { transition, " is not open from ", states.get(state) });
        }
        object.setValue(object.getClassDef().getName() + ".V_status", states.get(state));
        modified(object);
        return OK;
    }

    private int state(Instance object) {
        return states.indexOf(object.getValue(object.getClassDef().getName() + ".V_status"));
    }

    // the objects

    /**
     * Reads the FILTER of a select expression: the class that OBJECT names, the LIKE patterns (with *
     * for any text) on the attributes that ATTRIBUTE_FILTERs name, CASESENSITIVE and ORDERBY.
     */
    private List<Instance> query(Element filter) {
        Element object = (Element) filter.getElementsByTagName("OBJECT").item(0);
        NodeList expressions = filter.getElementsByTagName("EXPRESSION");
        int flags = filter.getAttribute("CASESENSITIVE").equalsIgnoreCase("TRUE") ? 0 : Pattern.CASE_INSENSITIVE;
        List<Instance> found = new ArrayList<Instance>();
        for (Instance candidate : instances(objects)) {
            boolean matches = object == null || object.getAttribute("NAME").equals(candidate.getClassDef().getName());
            for (int i = 0; i < expressions.getLength() && matches; i++) {
                Element expression = (Element) expressions.item(i);
                String attribute = ((Element) expression.getElementsByTagName("ATTRIBUTE").item(0)).getAttribute("NAME");
                Object value = candidate.getValue(attribute);
                matches = value != null && like(expression.getAttribute("VALUE"), flags).matcher(value.toString()).matches();
            }
            if (matches) {
                found.add(candidate);
            }
        }
        NodeList orderBy = filter.getElementsByTagName("ORDERBY");
        if (orderBy.getLength() > 0) {
            final String attribute = orderBy.item(0).getTextContent().trim();
            Collections.sort(found, new Comparator<Instance>() {
                public int compare(Instance one, Instance other) {
                    return String.valueOf(one.getValue(attribute)).compareTo(String.valueOf(other.getValue(attribute)));
                }
            });
        }
        return found;
    }

    private static Pattern like(String pattern, int flags) {
        StringBuffer regex = new StringBuffer();
        for (String part : pattern.split("\\*", -1)) {
            regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), flags);
    }

    private static Element parse(SelectExpression select) throws CATServiceException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(select.getValue()))).getDocumentElement();
        } catch (Exception e) {
            throw new CATServiceException(BAD_REQUEST, new String[] { "invalid select expression: ", String.valueOf(e.getMessage()) });
        }
    }

    private Instance existing(Identifier id) throws CATServiceException {
        Instance object = find(hex(id.getIdentifier()));
        if (object == null) {
            throw new CATServiceException(UNKNOWN_OBJECT, new String[] { "no object ", hex(id.getIdentifier()) });
        }
        return object;
    }

    private Instance find(String uuid) {
        for (Instance object : instances(objects)) {
            if (object.getValue(UUID).equals(uuid)) {
                return object;
            }
        }
        return null;
    }

    private static List<Instance> instances(Replica replica) {
        List<Instance> all = new ArrayList<Instance>();
        for (int i = 0; i < replica.getClasses().getCount(); i++) {
            ClassDef classDef = replica.getClasses().getItem(i);
            for (int j = 0; j < classDef.getInstances().getCount(); j++) {
                all.add(classDef.getInstances().getItem(j));
            }
        }
        return all;
    }

    private static Replica answer(List<Instance> found) {
        Replica answer = new Replica("ENOVIA");
        for (Instance object : found) {
            copy(object, answer);
        }
        return answer;
    }

    private static Instance copy(Instance object, Replica to) {
        Instance copy = to.getClassDef(object.getClassDef().getName()).newInstance();
        copyValues(object, copy);
        return copy;
    }

    private static void copyValues(Instance from, Instance to) {
        AttributeDefList attributes = from.getClassDef().getAttributes();
        for (int i = 0; i < attributes.getCount(); i++) {
            AttributeDef attribute = attributes.getItem(i);
            if (from.getValue(attribute) != null) {
                to.setValue(attribute.getName(), from.getValue(attribute));
            }
        }
    }

    private static void modified(Instance object) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        object.setValue(object.getClassDef().getName() + ".V_modified", format.format(new Date()));
    }

    private String newUuid() {
        return hex(bytes(64));
    }

    private byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xff));
        }
        return hex.toString();
    }
}
