/*
 * Starts one Axis SimpleAxisServer on a free loopback port from server-config.wsdd for the whole
 * class, and drives it as a client would. call() builds a new Call for each request and registers
 * a bean mapping and an array mapping for each of the six types, so replies come back as typed
 * objects. The first two tests chain calls whose later steps use oids returned by earlier ones,
 * relying on the server keeping created objects and links between calls. The third skips the
 * network and parses a hand-written envelope against the deployed service's mappings to read one
 * MxffFfFile.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import static com.lanvebex.vplmadaplet.vplmservice.AdapletJobsTest.ACTION;
import static com.lanvebex.vplmadaplet.vplmservice.AdapletJobsTest.INSTALL;
import static com.lanvebex.vplmadaplet.vplmservice.AdapletJobsTest.USER;
import static com.lanvebex.vplmadaplet.vplmservice.AdapletJobsTest.VERSION;
import static com.lanvebex.vplmadaplet.vplmservice.AdapletJobsTest.pair;
import static com.lanvebex.vplmadaplet.vplmservice.AdapletJobsTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.MessageElement;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The service as its users reach it: SOAP requests to the deployment of server-config.wsdd in
 * Axis's SimpleAxisServer, sent and read back by an Axis client that maps the same types, so
 * that both sides go through the types' helpers, serializers and deserializers.
 */
public class SoapTypesTest {

    private static final String MXFF = "http://client.mxff";
    /**
     * Each type here gets both a bean mapping and an array mapping in call().
     */
    private static final Class[] TYPES = { MxffFfNVPair.class, MxffFfString.class, MxffFfBasics.class,
        MxffFfBusinessObject.class, MxffFfRelationship.class, MxffFfFile.class };

    private static SimpleAxisServer server;
    private static String endpoint;

    @BeforeClass
    public static void startTheService() throws Exception {
        // Port 0 lets the system pick a free port, so the endpoint must be built from
        // getLocalPort() after binding, never from a fixed number.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        server = new SimpleAxisServer();
        server.setMyConfig(new FileProvider("server-config.wsdd"));
        server.setServerSocket(socket);
        server.start(true);
        // The service name must match the deployment in server-config.wsdd; the third test targets
        // the same name.
        endpoint = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/VPLM1AdapletService";
    }

    @AfterClass
    public static void stopTheService() {
        server.stop();
    }

    private static QName typeName(Class type) {
        return new QName(MXFF, "mxff.ff" + type.getSimpleName().substring("MxffFf".length()));
    }

    /**
     * A fresh Service and Call per request means no mappings or state carry over from one
     * invocation to the next.
     */
    private static Object call(String operation, Object[] arguments) throws Exception {
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(endpoint);
        for (int i = 0; i < TYPES.length; i++) {
            call.registerTypeMapping(TYPES[i], typeName(TYPES[i]), BeanSerializerFactory.class, BeanDeserializerFactory.class);
            // Array.newInstance(type, 0).getClass() yields the array class, e.g. MxffFfString[]
            // mapped to ArrayOfmxff.ffString, whose items are typed by the element QName.
            call.registerTypeMapping(Array.newInstance(TYPES[i], 0).getClass(), new QName(MXFF, "ArrayOf" + typeName(TYPES[i]).getLocalPart()),
                new ArraySerializerFactory(typeName(TYPES[i]), null), new ArrayDeserializerFactory(typeName(TYPES[i])));
        }
        return call.invoke(operation, arguments);
    }

    private static MxffFfBusinessObject lookup(String type, String name, String revision) throws Exception {
        return (MxffFfBusinessObject) call("lookupTNR", new Object[] { USER, type, name, revision });
    }

    @Test
    public void requestsAreReadIntoTheObjectsTheClientSent() throws Exception {
        // The value "a&b<c>" checks that XML-special characters survive escaping on the way in and
        // are stored unescaped.
        String schema = (String) call("init", new Object[] { new MxffFfNVPair[] { pair("CATInstallPath", INSTALL),
            pair("ReturnVPLMUsersAsM1users", "true"), pair("basicAuthUsername", "a&b<c>") } });
        assertTrue(schema.contains("<policy symbolic=\"policy_ENOVIA_AFLAction\">"));
        // The settings are read back from the saved file; the test expects the username pair at
        // index 5 of what was saved.
        MxffFfNVPair[] saved = SettingsUtils.getSettings(SettingsUtils.findSettingsAsFile());
        assertEquals("basicAuthUsername=a&b<c>", saved[5].getName() + "=" + saved[5].getValue());

        String wheel = lookup(VERSION, "Wheel", "B").getOid();
        String frame = lookup(VERSION, "Frame", "A").getOid();
        // Frame is sent before Wheel, and the results are checked in that same order.
        Object[] objects = (Object[]) call("getBasicsList", new Object[] { USER, new MxffFfString[] { string(frame), string(wheel) } });
        assertEquals("Frame", ((MxffFfBusinessObject) objects[0]).getName());
        assertEquals("Wheel", ((MxffFfBusinessObject) objects[1]).getName());
        Object[] materials = (Object[]) call("getSingleAttributeList", new Object[] { USER, new MxffFfString[] { string(wheel) },
            "attribute_ENOVIA_VPMPartVersion.V_material" });
        assertEquals("Carbon", ((MxffFfString) materials[0]).getString());

        // The two trailing nulls go out as nil arguments.
        MxffFfBusinessObject action = (MxffFfBusinessObject) call("create", new Object[] { USER, ACTION, "ECO-soap", null, null });
        MxffFfBusinessObject change = new MxffFfBusinessObject();
        change.setOid(action.getOid());
        change.setState("InWork");
        change.setOwner("jdoe");
        // Only oid, state, owner and one attribute are set; the rest of the object stays null.
        change.setAttributes(new MxffFfNVPair[] { pair("attribute_ENOVIA_AFLAction.V_priority", "High") });
        call("setAttributes", new Object[] { USER, change });
        MxffFfBusinessObject changed = (MxffFfBusinessObject) call("getBasics", new Object[] { USER, action.getOid() });
        assertEquals("InWork", changed.getState());
        // The plain owner "jdoe" comes back in the expanded form the service stores.
        assertEquals("jdoe.Lanvebex.Trikes", changed.getOwner());
        assertEquals("High", changed.getAttributes()[0].getValue());
    }

    @Test
    public void answersAreReadBackThroughTheDeserializers() throws Exception {
        // Wildcard revision and the other filters return several matches; the test expects Wheel B
        // at index 1.
        Object[] found = (Object[]) call("query", new Object[] { USER, VERSION, "Wheel", "*", "*", null, Boolean.FALSE, new Integer(0) });
        MxffFfBusinessObject wheel = (MxffFfBusinessObject) found[1];
        assertEquals("Wheel", wheel.getName());
        assertEquals("B", wheel.getRevision());
        assertEquals("jdoe.Lanvebex.Bikes", wheel.getOwner());
        assertEquals("InWork", wheel.getState());
        assertEquals(VERSION, wheel.getType());
        assertEquals("attribute_ENOVIA_VPMPartVersion.V_material=Carbon", wheel.getAttributes()[0].getName() + "="
            + wheel.getAttributes()[0].getValue());
        // The oid from a query must equal the oid from a type/name/revision lookup of the same
        // object.
        assertEquals(wheel.getOid(), lookup(VERSION, "Wheel", "B").getOid());

        MxffFfBusinessObject action = (MxffFfBusinessObject) call("create", new Object[] { USER, ACTION, "ECO-read", null, null });
        assertEquals("Draft", action.getState());
        // The returned relationship's "to" must be the wheel, confirming the direction action to
        // wheel.
        MxffFfRelationship connected = (MxffFfRelationship) call("connect", new Object[] { USER, "relationship_AffectedObject",
            action.getOid(), wheel.getOid() });
        assertEquals(wheel.getOid(), connected.getTo());
        Object[] relationships = (Object[]) call("getRelationships", new Object[] { USER, new MxffFfString[] { string(action.getOid()) },
            null, Boolean.TRUE });
        MxffFfRelationship relationship = (MxffFfRelationship) relationships[0];
        assertEquals(connected.getOid(), relationship.getOid());
        assertEquals(action.getOid(), relationship.getFrom());
        assertEquals(wheel.getOid(), relationship.getTo());
        // The relationship's rule is expected to read back as a single space, not empty or null.
        assertEquals(" ", relationship.getRule());
    }

    @Test
    public void anFfFileIsReadWithItsIntAndDoubleFieldsAndKeepsTheDefaultOfANilOne() throws Exception {
        // mode and gid exercise int fields, size uses exponent form (1.5E3 reads as 1500.0), and
        // uid and host are nil.
        String envelope = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><soapenv:Body><files>"
            + "<file><file>part.CATPart</file><mode>420</mode><gid>7</gid><uid xsi:nil='true'/><size>1.5E3</size>"
            + "<host xsi:nil='true'/><format>generic</format></file></files></soapenv:Body></soapenv:Envelope>";
        // Building the context on a server loaded from the same wsdd, with the service as target,
        // makes the deployed type mappings available to getValueAsType.
        MessageContext context = new MessageContext(new AxisServer(new FileProvider("server-config.wsdd")));
        context.setTargetService("VPLM1AdapletService");
        context.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
        // Parsed as a response so the body is treated as returned data, not as an operation to
        // dispatch.
        DeserializationContext deserialization = new DeserializationContext(new InputSource(new StringReader(envelope)), context,
            Message.RESPONSE);
        deserialization.parse();
        MessageElement files = (MessageElement) deserialization.getEnvelope().getFirstBody();
        // The first child of <files> is read as the file type's QName, which runs its deserializer
        // directly.
        MxffFfFile file = (MxffFfFile) ((MessageElement) files.getChildElements().next()).getValueAsType(typeName(MxffFfFile.class));
        assertEquals("part.CATPart", file.getFile());
        assertEquals(420, file.getMode());
        assertEquals(7, file.getGid());
        // The nil uid leaves the int field at its default of 0, while the nil host stays null.
        assertEquals(0, file.getUid());
        assertEquals(1500.0, file.getSize(), 0.0);
        assertNull(file.getHost());
        assertEquals("generic", file.getFormat());
    }
}
