/*
 * Builds beans from a bean XML file and checks what the gspring factory puts into them. setUp
 * writes the XML to a temporary file and loads it with
 * ApplicationContext.getStorageApplicationContext, so each test gets a fresh context. Engine and
 * Car are plain beans whose constructor and setters the factory calls. The tests read their
 * private fields directly, which works because they are nested in this class. The XML covers
 * constructor arguments, references, collections, the Android context, scopes and a parent bean.
 */
package com.jalleto.android.core.gspring;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gspring.exception.CoreGSpringException;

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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Beans built by the gspring XmlSpringBeanFactory from a bean XML file. The beans carry names:
 * the JDK's DOM under Robolectric does not take a plain id attribute for getElementById.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationContextTest {
    /**
     * Removes the bean file after each test.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * The car bean lists three aliases separated by a comma, a space and a semicolon, and the test
     * finds it by "wagon". bigCar gives no constructor-arg of its own, so its name must come from
     * baseCar through parent.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<beans>\n"
            + "  <bean name=\"engine\" class=\"" + Engine.class.getName() + "\">\n"
            + "    <property name=\"power\" value=\"120\"/>\n"
            + "  </bean>\n"
            + "  <bean name=\"car, vehicle;wagon\" class=\"" + Car.class.getName() + "\">\n"
            + "    <constructor-arg index=\"0\" value=\"Polo\"/>\n"
            + "    <constructor-arg index=\"1\" ref=\"engine\"/>\n"
            + "    <property name=\"seats\"><value>5</value></property>\n"
            + "    <property name=\"context\"><android-context/></property>\n"
            + "    <property name=\"tags\"><list><value>a</value><ref bean=\"engine\"/></list></property>\n"
            + "    <property name=\"tagSet\"><set><value>x</value><value>x</value><value>y</value></set></property>\n"
            + "    <property name=\"options\"><map><entry key=\"k1\" value=\"v1\"/>"
            + "<entry key=\"k2\"><ref bean=\"engine\"/></entry></map></property>\n"
            + "    <property name=\"props\"><props><prop key=\"user\">root</prop></props></property>\n"
            + "  </bean>\n"
            + "  <bean name=\"baseCar\" class=\"" + Car.class.getName() + "\" scope=\"prototype\">\n"
            + "    <constructor-arg index=\"0\" value=\"Base\"/>\n"
            + "    <property name=\"seats\" value=\"4\"/>\n"
            + "  </bean>\n"
            + "  <bean name=\"bigCar\" class=\"" + Car.class.getName() + "\" parent=\"baseCar\" scope=\"prototype\">\n"
            + "    <property name=\"seats\" value=\"7\"/>\n"
            + "  </bean>\n"
            + "</beans>\n";

    /**
     * Rebuilt in setUp, so singletons never carry over from one test to the next.
     */
    private ApplicationContext mContext;

    public static class Engine {
        private int power;

        /**
         * Serves the "power" property. The XML text "120" arrives here as an int.
         */
        public void setPower(int power) {
            this.power = power;
        }
    }

    public static class Car {
        private final String name;
        private final Engine engine;
        private int seats;
        private Context context;
        private List<Object> tags;
        private Set<Object> tagSet;
        private Map<String, Object> options;
        private Properties props;

        /**
         * The only constructor. Arguments are matched by their index attribute: 0 is the name and
         * 1 is the engine reference.
         */
        public Car(String name, Engine engine) {
            this.name = name;
            this.engine = engine;
        }

        public void setSeats(int seats) {
            this.seats = seats;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Declared as List<Object> because the list mixes a string value with the Engine bean.
         */
        public void setTags(List<Object> tags) {
            this.tags = tags;
        }

        /**
         * The XML lists "x" twice; a Set keeps only one of them.
         */
        public void setTagSet(Set<Object> tagSet) {
            this.tagSet = tagSet;
        }

        /**
         * Map values can be plain strings or beans, as the k1 and k2 entries show.
         */
        public void setOptions(Map<String, Object> options) {
            this.options = options;
        }

        public void setProps(Properties props) {
            this.props = props;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The android-context element resolves to the application set here, as the car.context
        // assertion shows.
        AppData.setContext(RuntimeEnvironment.getApplication());
        File file = mTemp.newFile("beans.xml");
        Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
        mContext = ApplicationContext.getStorageApplicationContext(file);
    }

    @Test
    public void buildsBeanWithArgsRefsCollectionsAndContext() {
        Car car = mContext.getBean("car", Car.class);
        Engine engine = mContext.getBean("engine", Engine.class);
        assertEquals("Polo", car.name);
        assertSame(engine, car.engine);
        assertEquals(120, engine.power);
        assertEquals(5, car.seats);
        assertSame(RuntimeEnvironment.getApplication(), car.context);
        // The list keeps its order, and its ref resolves to the same engine singleton.
        assertEquals(Arrays.asList("a", engine), car.tags);
        // The duplicate "x" collapses, leaving two elements.
        assertEquals(new HashSet<Object>(Arrays.asList("x", "y")), car.tagSet);
        assertEquals("v1", car.options.get("k1"));
        assertSame(engine, car.options.get("k2"));
        assertEquals("root", car.props.getProperty("user"));
        // a name alias and the class find the same singleton
        assertSame(car, mContext.getBean("wagon"));
        // A lookup by class alone finds the single Engine bean.
        assertSame(engine, mContext.getBean(Engine.class));
    }

    @Test
    public void scopesAndParentBeans() {
        assertTrue(mContext.isSingleton("car"));
        // A singleton gives the same object on every call.
        assertSame(mContext.getBean("car"), mContext.getBean("car"));
        assertTrue(mContext.isPrototype("bigCar"));
        Car big = mContext.getBean("bigCar", Car.class);
        // A prototype gives a new object on each call.
        assertNotSame(big, mContext.getBean("bigCar"));
        // constructor-arg from the parent, seats overridden by the child
        assertEquals("Base", big.name);
        assertEquals(7, big.seats);
    }

    @Test
    public void missingBeanThrows() {
        // An unknown name reports false here, while getBean throws instead of returning null.
        assertFalse(mContext.containsBean("boat"));
        try {
            mContext.getBean("boat");
            fail();
        } catch (CoreGSpringException e) {
            // The exception carries the factory's fixed not-found message.
            assertEquals("找不到对应的Bean", e.getMessage());
        }
    }
}
