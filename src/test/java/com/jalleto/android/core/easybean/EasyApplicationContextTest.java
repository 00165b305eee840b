/*
 * Builds an EasyApplicationContext from a bean XML file written to a temporary folder and checks
 * what it produces: a list of beans with nested lists and references, singleton and prototype
 * scope, parent beans, lookup by class name, and the exception for an unknown id. setUp writes the
 * XML and builds a new context before every test, so no beans carry over between tests. Item and
 * Server are the target types, and their fields are filled through setters matching the element
 * names.
 */
package com.jalleto.android.core.easybean;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanNoSuchBeanException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Beans and lists built by the easybean XmlSpringBeanFactory from a bean XML file, in the form the
 * app's server_config.xml takes.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyApplicationContextTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * gmapItem is referenced twice inside serverConfig, once as a list entry and once by name as
     * "main", so both must resolve to the one singleton. The list's bean elements carry no class,
     * so getList's class argument decides their type. The child bean sets only prefix, so its port
     * must come from base.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<beans>\n"
            + "  <bean id=\"gmapItem\" class=\"" + Item.class.getName() + "\">\n"
            + "    <name>path</name><value>gmap</value><separator>/</separator>\n"
            + "  </bean>\n"
            + "  <list id=\"serverConfig\">\n"
            + "    <bean>\n"
            + "      <name>default</name><prefix>http://127.0.0.1:8080/</prefix><port>8080</port>\n"
            + "      <list><bean><name>app</name><value>api</value><separator>/</separator></bean>"
            + "<ref bean=\"gmapItem\"/></list>\n"
            + "      <ref name=\"main\" bean=\"gmapItem\"/>\n"
            + "    </bean>\n"
            + "    <bean><name>mobile</name></bean>\n"
            + "  </list>\n"
            + "  <bean id=\"base\" class=\"" + Server.class.getName() + "\"><port>80</port><prefix>http://a/</prefix></bean>\n"
            + "  <bean id=\"child\" class=\"" + Server.class.getName() + "\" parent=\"base\" scope=\"prototype\">"
            + "<prefix>http://b/</prefix></bean>\n"
            + "</beans>\n";

    private EasyApplicationContext mContext;

    /**
     * Item declares no constructor, so the implicit no-arg one is available, and each child
     * element is applied through the setter of the same name.
     */
    public static class Item {
        private String name;
        private String value;
        private String separator;

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSeparator(String separator) {
            this.separator = separator;
        }
    }

    /** Like the app's ServerConfigInfo: no no-arg constructor, a list field named "list". */
    public static class Server {
        private String name;
        private String prefix;
        private int port;
        private List<Item> list;
        private Item main;

        /**
         * This two-argument constructor is Server's only one, so the factory must create Server
         * without a no-arg constructor. The tests read the private fields directly, which works
         * because the class is nested in the test.
         */
        public Server(String name, String prefix) {
            this.name = name;
            this.prefix = prefix;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        public void setMain(Item main) {
            this.main = main;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is registered in AppData before the context is built from
        // the file.
        AppData.setContext(RuntimeEnvironment.getApplication());
        File file = mTemp.newFile("server_config.xml");
        Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
        // A new context per test, read from the file just written.
        mContext = EasyApplicationContext.getStorageApplicationContext(file);
    }

    @Test
    public void buildsListOfBeansWithNestedListsAndRefs() {
        List<Server> servers = mContext.getList("serverConfig", Server.class);
        // Both bean elements of serverConfig become Server objects, including "mobile", which sets
        // only its name and leaves prefix null and port 0.
        assertEquals(2, servers.size());
        Server server = servers.get(0);
        assertEquals("default", server.name);
        assertEquals("http://127.0.0.1:8080/", server.prefix);
        assertEquals(8080, server.port);
        Item gmap = mContext.getBean("gmapItem", Item.class);
        assertEquals(2, server.list.size());
        assertEquals("api", server.list.get(0).value);
        assertEquals("/", server.list.get(0).separator);
        // assertSame, not equals: the ref must yield the very gmapItem instance held by the
        // context, both as a list entry and as the main field.
        assertSame(gmap, server.list.get(1));
        assertSame(gmap, server.main);
        assertEquals("mobile", servers.get(1).name);
    }

    @Test
    public void scopesAndParentBeans() {
        assertTrue(mContext.isSingleton("serverConfig"));
        // A singleton list is built once, so the typed and untyped getList calls return the same
        // object.
        assertSame(mContext.getList("serverConfig", Server.class), mContext.getList("serverConfig"));
        assertTrue(mContext.isPrototype("child"));
        Server child = mContext.getBean("child", Server.class);
        // Prototype scope gives a new Server on every getBean call.
        assertNotSame(child, mContext.getBean("child"));
        // port from the parent, prefix overridden by the child
        assertEquals(80, child.port);
        assertEquals("http://b/", child.prefix);
        // a bean can also be found by its class
        assertSame(mContext.getBean("gmapItem"), mContext.getBean(Item.class.getName()));
    }

    @Test
    public void missingBeanThrows() {
        // containsBean reports a missing id without throwing, unlike getList below.
        assertFalse(mContext.containsBean("boat"));
        try {
            mContext.getList("boat", Server.class);
            fail();
        } catch (CoreEasyBeanNoSuchBeanException e) {
            // The exception carries the fixed message checked here, not the missing id.
            assertEquals("找不到对应的Bean", e.getMessage());
        }
    }
}
