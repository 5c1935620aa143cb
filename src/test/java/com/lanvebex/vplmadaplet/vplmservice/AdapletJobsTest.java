/*
 * Runs the adaplet's jobs end to end through VPLM1AdapletSoapBindingImpl. Each test starts from
 * init with the settings built here and looks objects up by type, name and revision to get their
 * oids. It then queries, creates, connects, changes, commits or aborts. The helpers build settings
 * arrays, name/value pairs and wrapped strings the way a caller sends them, and names() turns
 * results into name-and-revision lists for comparison. The install path comes from the
 * CATInstallPath system property, which must point at a tree holding
 * resources/xml/VPLMAschema.xml.
 */
package com.lanvebex.vplmadaplet.vplmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Each job of the adaplet, run through VPLM1AdapletSoapBindingImpl as the web-services host calls
 * it, against the PLM server stand-in.
 */
public class AdapletJobsTest {

    /**
     * Read once into this constant when the class loads, so the property must be set before then.
     */
    static final String INSTALL = System.getProperty("CATInstallPath");
    static final String USER = "adaplet_user";
    static final String ACTION = "type_ENOVIA_AFLAction";
    static final String PRODUCT = "type_ENOVIA_VPMProduct";
    static final String VERSION = "type_ENOVIA_VPMPartVersion";

    private final VPLM1AdapletSoapBindingImpl service = new VPLM1AdapletSoapBindingImpl();

    @Before
    public void init() throws Exception {
        service.init(settings(USER));
    }

    static MxffFfNVPair[] settings(String user) {
        // Slot 0 is null, so every init here receives a settings array with an empty first entry.
        // ReturnVPLMUsersAsM1users is what makes owners come back mapped.
        return new MxffFfNVPair[] { null, pair("CATInstallPath", INSTALL), pair("enoviaUsername", user),
            pair("ReturnVPLMUsersAsM1users", "true") };
    }

    static MxffFfNVPair pair(String name, String value) {
        MxffFfNVPair pair = new MxffFfNVPair();
        pair.setName(name);
        pair.setValue(value);
        return pair;
    }

    static MxffFfString string(String value) {
        MxffFfString string = new MxffFfString();
        string.setString(value);
        return string;
    }

    private String oid(String type, String name, String revision) throws RemoteException {
        // lookupTNR answers an object with a null oid when nothing matches, so this returns null
        // for an unknown name rather than throwing.
        return service.lookupTNR(USER, type, name, revision).getOid();
    }

    private MxffFfBusinessObject basics(String oid) throws RemoteException {
        // The cast holds because getBasics answers MxffFfBusinessObject instances for the objects
        // used here.
        return (MxffFfBusinessObject) service.getBasics(USER, oid);
    }

    private static String names(MxffFfBusinessObject[] objects) {
        List names = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            // Each entry is name then revision; an empty object gives "null null", which the query
            // test reads as nothing found.
            names.add(objects[i].getName() + " " + objects[i].getRevision());
        }
        return names.toString();
    }

    @Test
    public void initWritesTheSettingsAnswersTheSchemaAndBuildsTheSessionKeyForTheUser() throws Exception {
        String schema = service.init(settings("jdoe"));

        // init returns the whole text of the schema file, read here as UTF-8 from the install
        // tree.
        assertEquals(new String(Files.readAllBytes(Paths.get(INSTALL, "resources", "xml", "VPLMAschema.xml")), "UTF-8"), schema);
        MxffFfNVPair[] saved = SettingsUtils.getSettings(SettingsUtils.findSettingsAsFile());
        // In the settings file written by init, the user name sits at index 3 of what getSettings
        // reads back.
        assertEquals("enoviaUsername=jdoe", saved[3].getName() + "=" + saved[3].getValue());
        assertEquals("Bike", service.lookupTNR(USER, PRODUCT, "Bike", "A").getName());

        // the session binds as the configured user: one the PLM server does not know is refused
        service.init(settings("nobody"));
        // The refused binding shows up as a RemoteException on the next call, not from init
        // itself.
        try {
            service.lookupTNR(USER, PRODUCT, "Bike", "A");
            fail("a session for an unknown user");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void aRestartedServiceStartsOnTheSavedSettings() throws Exception {
        // With the saved settings, the owner comes back mapped to user.organization.project.
        assertEquals("adaplet_user.Lanvebex.Bikes", restartedLookupOfTheBikesOwner());

        // a settings file that holds no settings: the service starts on its defaults
        FileWriter writer = new FileWriter(SettingsUtils.findSettingsAsFile());
        writer.write("no settings");
        writer.close();
        // Without ReturnVPLMUsersAsM1users, the owner is not mapped and comes back null.
        assertNull(restartedLookupOfTheBikesOwner());
    }

    /**
     * Loads the service anew, with all its classes and the PLM server stand-in, starts it and looks
     * the product up: its owner is mapped only when the settings say ReturnVPLMUsersAsM1users.
     */
    private static Object restartedLookupOfTheBikesOwner() throws Exception {
        List urls = new ArrayList();
        // The surefire class path is read first, falling back to java.class.path when not run
        // under surefire.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : classPath.split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // Parenting the loader on the system loader's parent keeps the test's loaded classes out,
        // so the service and its statics start fresh and must read the saved settings again.
        ClassLoader restarted = new URLClassLoader((URL[]) urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        Class serviceClass = restarted.loadClass(VPLM1AdapletSoapBindingImpl.class.getName());
        Object service = serviceClass.newInstance();
        // Calls go through reflection because the freshly loaded class is not the type this test
        // was compiled against; start(false) brings it up.
        serviceClass.getMethod("start", boolean.class).invoke(service, Boolean.FALSE);
        Method lookup = serviceClass.getMethod("lookupTNR", String.class, String.class, String.class, String.class);
        Object bike = lookup.invoke(service, USER, PRODUCT, "Bike", "A");
        assertEquals("Bike", bike.getClass().getMethod("getName").invoke(bike));
        // The owner is read by reflection as well, since the result's class also comes from the
        // new loader.
        return bike.getClass().getMethod("getOwner").invoke(bike);
    }

    @Test
    public void queryPagesThroughSeveralTypesAndSkipsUnknownOnes() throws Exception {
        // type_Unknown is skipped without failing the query; with a page size of 3, the four
        // matches come back as three, then one.
        MxffFfBusinessObject[] first = service.query(USER, "type_Unknown," + VERSION + "," + PRODUCT, "*", null, "*", null, false, 3);
        assertEquals("[Frame A, Wheel A, Wheel B]", names(first));
        assertEquals("[Bike A]", names(service.queryNext()));
        // past the last page: the one empty object that stands for nothing found
        assertEquals("[null null]", names(service.queryNext()));

        // A page size of 0 returns every match at once; W* with revision B narrows the versions to
        // Wheel B.
        MxffFfBusinessObject[] wheels = service.query(USER, VERSION, "W*", "B", "*", null, false, 0);
        assertEquals("[Wheel B]", names(wheels));
        // The first attribute of the result carries the material value.
        assertEquals("[Carbon]", "[" + wheels[0].getAttributes()[0].getValue() + "]");
    }

    @Test
    public void lookupTNRFindsTheRevisionAndAnswersAnEmptyObjectForNone() throws Exception {
        MxffFfBusinessObject wheel = service.lookupTNR(USER, VERSION, "Wheel", "B");
        assertEquals("InWork", wheel.getState());
        assertEquals("jdoe.Lanvebex.Bikes", wheel.getOwner());
        assertEquals("2026.07.03.08.00.00", wheel.getModified());
        // Oids are 128 characters long here; other tests rely on anything under 125 being refused.
        assertEquals(128, wheel.getOid().length());

        // names match case-sensitively
        assertNull(service.lookupTNR(USER, VERSION, "wheel", "B").getOid());
    }

    @Test
    public void createMakesADraftActionOwnedInTheUsersOrganizationAndProject() throws Exception {
        // A null revision and null attributes are accepted. The new action starts in Draft under
        // its action policy, owned by the caller's user.organization.project.
        MxffFfBusinessObject action = service.create(USER, ACTION, "ECO-create", null, null);
        assertEquals("ECO-create", action.getName());
        assertEquals(ACTION, action.getType());
        assertEquals("adaplet_user.Lanvebex.Bikes", action.getOwner());
        assertEquals("Draft", action.getState());
        assertEquals("policy_ENOVIA_AFLAction", action.getPolicy());
        assertEquals("ECO-create", basics(action.getOid()).getName());

        // a user the server has no context for: the action is made without an owner
        assertNull(service.create("nobody", ACTION, "ECO-nobody", null, null).getOwner());
    }

    @Test
    public void getBasicsAndTheAttributesOfAnObject() throws Exception {
        String bike = oid(PRODUCT, "Bike", "A");
        MxffFfBusinessObject basics = basics(bike);
        assertEquals("Bike", basics.getName());
        assertEquals(PRODUCT, basics.getType());
        MxffFfNVPair[] attributes = service.getAllAttributes(USER, bike);
        assertEquals("$$DESCRIPTION=City bike", attributes[0].getName() + "=" + attributes[0].getValue());
        // Attribute names match regardless of case, so $$description finds $$DESCRIPTION; an
        // attribute the object lacks reads as an empty string.
        assertEquals("City bike", service.getSingleAttribute(USER, bike, "$$description"));
        assertEquals("", service.getSingleAttribute(USER, bike, "attribute_none"));

        // an oid shorter than 125 characters is refused without a request
        assertNull(basics(bike.substring(0, 124)).getOid());
    }

    @Test
    public void listFormsAnswerInTheOrderOfTheOids() throws Exception {
        MxffFfString[] oids = { string(oid(VERSION, "Wheel", "B")), string(oid(VERSION, "Frame", "A")) };
        // getBasicsList returns MxffFfBasics, so each entry is cast to read name and revision.
        MxffFfBasics[] objects = service.getBasicsList(USER, oids);
        assertEquals("[Wheel B, Frame A]", names(new MxffFfBusinessObject[] { (MxffFfBusinessObject) objects[0],
            (MxffFfBusinessObject) objects[1] }));
        MxffFfString[] materials = service.getSingleAttributeList(USER, oids, "attribute_ENOVIA_VPMPartVersion.V_material");
        assertEquals("Carbon Aluminium", materials[0].getString() + " " + materials[1].getString());

        // no oids at all: one empty string
        assertEquals("", service.getSingleAttributeList(USER, null, "attribute_ENOVIA_VPMPartVersion.V_material")[0].getString());
    }

    /**
     * If session recovery hangs after the failed connect, the test fails after 20 seconds instead
     * of blocking the run.
     */
    @Test(timeout = 20000)
    public void anActionConnectedToAPartHasItAsRelationship() throws Exception {
        String action = service.create(USER, ACTION, "ECO-connect", null, null).getOid();
        String frame = oid(VERSION, "Frame", "A");
        MxffFfRelationship connected = service.connect(USER, "relationship_AffectedObject", action, frame);

        // Asking from the action's side with the flag true returns the one new relationship, from
        // the action to the frame.
        MxffFfRelationship[] relationships = service.getRelationships(USER, new MxffFfString[] { string(action) }, null, true);
        assertEquals(1, relationships.length);
        assertEquals(connected.getOid(), relationships[0].getOid());
        assertEquals("relationship_AffectedObject", relationships[0].getType());
        assertEquals(action, relationships[0].getFrom());
        assertEquals(frame, relationships[0].getTo());

        // an oid shorter than 125 characters connects nothing
        assertNull(service.connect(USER, "relationship_AffectedObject", action, "short"));

        // an action the server does not hold: the connection fails, and the session serves the next call
        try {
            // replaceAll with "." turns every character into 0, giving an oid of the same length
            // that names no object.
            service.connect(USER, "relationship_AffectedObject", action.replaceAll(".", "0"), frame);
            fail("connected an unknown action");
        } catch (RemoteException expected) {
        }
        assertEquals("Frame", basics(frame).getName());
    }

    @Test
    public void theRelationshipsOfTheProductAreItsPartInstances() throws Exception {
        String bike = oid(PRODUCT, "Bike", "A");
        MxffFfRelationship[] relationships = service.getRelationships(USER, new MxffFfString[] { string(bike) }, null, true);
        MxffFfBusinessObject[] instances = service.query(USER, "type_ENOVIA_VPMPartInstance", "*", null, "*", null, false, 0);
        // The product has three part instances, and its relationships list them in the same order
        // as the instance query.
        assertEquals(3, relationships.length);
        for (int i = 0; i < 3; i++) {
            assertEquals("relationship_ProductInstance", relationships[i].getType());
            assertEquals(bike, relationships[i].getFrom());
            assertEquals(instances[i].getOid(), relationships[i].getTo());
        }

        // an oid of no object: no relationships
        assertNull(service.getRelationships(USER, new MxffFfString[] { string(bike.replaceAll(".", "0")) }, null, true));
    }

    @Test
    public void setAttributesStoresAttributesMovesTheStateAndTransfersTheOwner() throws Exception {
        String action = service.create(USER, ACTION, "ECO-set", null, null).getOid();
        MxffFfBusinessObject change = new MxffFfBusinessObject();
        change.setOid(action);
        change.setState("InWork");
        change.setAttributes(new MxffFfNVPair[] { pair("attribute_ENOVIA_AFLAction.V_priority", "High"),
            pair("$$DESCRIPTION", "Brakes") });
        // One call applies both the state change from Draft to InWork and the two attribute
        // writes.
        service.setAttributes(USER, change);
        assertEquals("InWork", basics(action).getState());
        assertEquals("High", service.getSingleAttribute(USER, action, "attribute_ENOVIA_AFLAction.V_priority"));
        assertEquals("Brakes", service.getSingleAttribute(USER, action, "$$DESCRIPTION"));

        change = new MxffFfBusinessObject();
        change.setOid(action);
        change.setState("Draft");
        // An object with only a state set moves the action back to Draft.
        service.setAttributes(USER, change);
        assertEquals("Draft", basics(action).getState());

        change = new MxffFfBusinessObject();
        change.setOid(action);
        // With neither state nor attributes, a call by another user transfers ownership to that
        // user's context and leaves the stored priority as it was.
        service.setAttributes("jdoe", change);
        assertEquals("jdoe.Lanvebex.Trikes", basics(action).getOwner());
        assertEquals("High", service.getSingleAttribute(USER, action, "attribute_ENOVIA_AFLAction.V_priority"));

        // only actions are changed
        String wheel = oid(VERSION, "Wheel", "B");
        change = new MxffFfBusinessObject();
        change.setOid(wheel);
        change.setState("Completed");
        change.setAttributes(new MxffFfNVPair[] { pair("attribute_ENOVIA_VPMPartVersion.V_material", "Wood") });
        service.setAttributes(USER, change);
        assertEquals("InWork", basics(wheel).getState());
        assertEquals("Carbon", service.getSingleAttribute(USER, wheel, "attribute_ENOVIA_VPMPartVersion.V_material"));
    }

    @Test
    public void commitKeepsTheWorkAndAbortDropsIt() throws Exception {
        service.create(USER, ACTION, "ECO-kept", null, null);
        // commit makes ECO-kept survive the abort below, which drops only the work done since that
        // commit.
        service.commit();
        service.create(USER, ACTION, "ECO-dropped", null, null);
        service.abort();
        assertEquals("ECO-kept", service.lookupTNR(USER, ACTION, "ECO-kept", null).getName());
        // Nothing found comes back as an object with null fields, not as null.
        assertNull(service.lookupTNR(USER, ACTION, "ECO-dropped", null).getName());
    }
}
