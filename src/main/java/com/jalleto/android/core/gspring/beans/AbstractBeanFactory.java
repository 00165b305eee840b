/*
 * Turns bean elements of an XML resource into live objects by reflection. An AbstractBeanReader
 * locates elements by id, by class name or by Class, and three parsers turn bean, property and
 * constructor-arg elements into definitions. parserBeanToObject joins these: it loads the class
 * and gathers constructor args from an optional parent element, then from the bean itself. It then
 * picks and runs a constructor and applies parent and bean properties through setters, converting
 * each value to its target type with getObjectValueByType. Built objects can be kept by name
 * through putObject and getObject.
 */
package com.jalleto.android.core.gspring.beans;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.StringUtils;
import com.jalleto.android.core.gspring.R;
import com.jalleto.android.core.gspring.exception.CoreGSpringException;
import com.jalleto.android.core.gspring.io.Resource;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

abstract class AbstractBeanFactory implements BeanFactory {
    private static final String TAG = "AbstractBeanFactory";
    /**
     * Created once from the Resource in the constructor; every element lookup in this class goes
     * through it.
     */
    private AbstractBeanReader xmlReader;
    /**
     * Name-keyed store touched only by putObject and getObject; what is stored and when is decided
     * by callers of those two methods.
     */
    private Map<String, Object> objectMap = new HashMap<>();

    private BeanDefinitionParser beanDefinitionParser;
    private PropertyDefinitionParser propertyDefinitionParser;
    private ConstructorArgDefinitionParser constructorArgDefinitionParser;

    /**
     * The getters below can be overridden and are called from this constructor, so an override
     * runs before any subclass field initialisers and must not rely on them.
     */
    AbstractBeanFactory(Resource resource) {
        this.xmlReader = getXmlReader(resource);
        this.beanDefinitionParser = getBeanDefinitionParser();
        this.propertyDefinitionParser = getPropertyDefinitionParser();
        this.constructorArgDefinitionParser = getConstructorArgDefinitionParser();
    }

    /**
     * Hook for subclasses; the default reads the Resource as XML through XmlBeanReader.
     */
    protected AbstractBeanReader getXmlReader(Resource resource) {
        return new XmlBeanReader(resource);
    }

    protected BeanDefinitionParser getBeanDefinitionParser() {
        return new BeanDefinitionParser();
    }

    protected PropertyDefinitionParser getPropertyDefinitionParser() {
        return new PropertyDefinitionParser();
    }

    public ConstructorArgDefinitionParser getConstructorArgDefinitionParser() {
        return new ConstructorArgDefinitionParser();
    }

    protected void putObject(String name, Object object) {
        objectMap.put(name, object);
    }

    protected Object getObject(String name) {
        return objectMap.get(name);
    }

    /**
     * Resolves a name that may be either an id or a class name. findElementById signals a miss
     * with CoreGSpringException, which triggers the search by class name. Any other failure of the
     * id lookup propagates to the caller.
     */
    protected Element getElement(String idOrType) throws IOException, SAXException, ParserConfigurationException {
        Element element;
        try {
            element = xmlReader.findElementById(idOrType);
        } catch (CoreGSpringException e) {
            element = xmlReader.findElementByType(idOrType);
        }
        return element;
    }

    protected Element getElement(Class<?> type) throws IOException, SAXException, ParserConfigurationException {
        return xmlReader.findElementByType(type);
    }

    protected BeanDefinition parserBeanElement(Element beanElement) {
        return beanDefinitionParser.parser(beanElement);
    }

    /**
     * Passes this factory to the parser, so the parser has access to this factory's methods while
     * it builds the definition.
     */
    protected PropertyDefinition parserPropertyElement(Element propertyElement) throws ParserConfigurationException, SAXException, IOException {
        return propertyDefinitionParser.parser(propertyElement, this);
    }

    /**
     * Can be overridden to load classes another way; the default Class.forName uses the class
     * loader that defined this class.
     */
    protected Class<?> classNameToClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * With no constructor args, the first declared constructor that succeeds is used, and the last
     * failure is rethrown. With args, a constructor whose arity equals the highest arg index plus
     * one is preferred; for indices {0, 2} that is arity 3. Otherwise each constructor is tried in
     * turn, and the last failure is rethrown if every one fails.
     */
    protected Object newInstanceObj(Class<?> clazz, SparseArray<Object> constructorArgs) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        // getDeclaredConstructors gives an empty array for interfaces, primitives and arrays, so
        // those end here. CoreGSpringException is unchecked, since it is thrown without being
        // declared.
        if (constructors == null || constructors.length == 0) {
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_no_constructor, clazz.getName()));
        }
        Object instanceObj = null;
        if (constructorArgs == null || constructorArgs.size() == 0) {
            constructors = clazz.getDeclaredConstructors();
            // Each constructor is given all-default arguments by the private overload, and the
            // first one that builds an object wins.
            for (int i = 0; i < constructors.length; i++) {
                try {
                    instanceObj = newInstanceObj(constructors[i], constructorArgs);
                    break;
                } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                    // Failures of earlier constructors are dropped without any logging in this
                    // branch; only the last constructor's exception escapes.
                    if (i == constructors.length - 1) {
                        throw e;
                    }
                }
            }
        } else {
            // maxIndex starts at 0, so a set holding only index 0 prefers a one-parameter
            // constructor, and negative indices never lower the target arity.
            int maxIndex = 0;
            for (int i = 0; i < constructorArgs.size(); i++) {
                int index = constructorArgs.keyAt(i);
                if (maxIndex < index) {
                    maxIndex = index;
                }
            }
            // The try wraps the whole loop, so only the first constructor of the preferred arity
            // is attempted here. If it fails, the search moves to the loop below rather than
            // trying a second constructor of the same arity.
            try {
                for (Constructor<?> constructor : constructors) {
                    if (constructor.getGenericParameterTypes().length == maxIndex + 1) {
                        instanceObj = newInstanceObj(constructor, constructorArgs);
                        break;
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                /* 继续获取其他类型构造函数 */
                LogUtils.d(TAG, "获取最优构造函数失败", e);
            }
            // Reached when no constructor had the preferred arity or the preferred one failed;
            // every declared constructor is then tried in order, including the one that already
            // failed.
            if (instanceObj == null) {
                for (int i = 0; i < constructors.length; i++) {
                    try {
                        instanceObj = newInstanceObj(constructors[i], constructorArgs);
                        break;
                    } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                        /* 继续获取其他类型构造函数 */
                        LogUtils.d(TAG, "尝试获取其他构造函数失败", e);
                        if (i == constructors.length - 1) {
                            throw e;
                        }
                    }
                }
            }
        }
        return instanceObj;
    }

    private Object newInstanceObj(Constructor<?> constructor, SparseArray<Object> constructorArgs) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Allows private and package-private constructors to be invoked.
        constructor.setAccessible(true);
        Type[] parameterTypes = constructor.getGenericParameterTypes();
        Object[] params = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            if (constructorArgs != null) {
                // Arguments are looked up by parameter position; a missing index yields null and
                // falls through to the defaults below.
                Object object = constructorArgs.get(i);
                if (object != null && parameterTypes[i] instanceof Class) {
                    params[i] = getObjectValueByType((Class<?>) parameterTypes[i], object);
                    continue;
                }
                // For a generic parameter such as List<String>, conversion and type matching use
                // the raw type List.
                if (object != null && parameterTypes[i] instanceof ParameterizedType) {
                    params[i] = getObjectValueByType((Class<?>) ((ParameterizedType) parameterTypes[i]).getRawType(), object);
                    continue;
                }
                // When constructorArgs is non-null but has no value at this index, a Context
                // parameter is filled with the application context from AppData.
                if (parameterTypes[i] == Context.class) {
                    params[i] = AppData.getContext();
                    continue;
                }
            }
            // Other Class-typed parameters are converted from a null value. For a constructor
            // (String, int) with no args this builds params [null, 0], because a null int becomes
            // 0 and a reference type with no matching value becomes null.
            if (parameterTypes[i] instanceof Class) {
                params[i] = getObjectValueByType((Class<?>) parameterTypes[i], null);
            } else if (parameterTypes[i] == Context.class) {
                params[i] = AppData.getContext();
            }
        }
        // newInstance wraps anything the constructor throws in InvocationTargetException, which
        // the public overload treats as one more failed attempt.
        return constructor.newInstance(params);
    }

    protected Object parserBeanToObject(Element beanElement, BeanDefinition beanDefinition)
            throws ParserConfigurationException, SAXException, IOException {
        // An unknown class name is reported as CoreGSpringException rather than
        // ClassNotFoundException.
        String beanClassName = beanDefinition.getBeanClassName();
        Class<?> beanClass;
        try {
            beanClass = classNameToClass(beanClassName);
        } catch (ClassNotFoundException e) {
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_class_not_find, beanClassName));
        }
        String parentName = beanDefinition.getParentName();
        Element parentElement = null;
        try {
            // parentName may be an id or a class name, as resolved by getElement; any failure to
            // find it is logged, and the bean is then built without parent values.
            if (!TextUtils.isEmpty(parentName)) {
                parentElement = getElement(parentName);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage(), e);
        }
        /* 添加所有构造函数参数 */
        SparseArray<Object> constructorArg = new SparseArray<>();
        // Parent constructor-args go in first, so a bean arg with the same index replaces the
        // parent's entry in the SparseArray. getElementsByTagName returns matching descendants at
        // any depth, in document order.
        if (parentElement != null) {
            NodeList parentConstructorArgElement = parentElement.getElementsByTagName("constructor-arg");
            for (int i = 0; i < parentConstructorArgElement.getLength(); i++) {
                ConstructorArgDefinition constructorArgDefinition = constructorArgDefinitionParser.parser((Element) parentConstructorArgElement.item(i), this);
                constructorArg.put(constructorArgDefinition.getIndex(), constructorArgDefinition.getValue());
            }
        }
        NodeList constructorArgElement = beanElement.getElementsByTagName("constructor-arg");
        for (int i = 0; i < constructorArgElement.getLength(); i++) {
            ConstructorArgDefinition constructorArgDefinition = constructorArgDefinitionParser.parser((Element) constructorArgElement.item(i), this);
            constructorArg.put(constructorArgDefinition.getIndex(), constructorArgDefinition.getValue());
        }
        Object beanObj;
        try {
            // Reflection failures from the constructor attempts become one CoreGSpringException
            // carrying the last failure as its cause.
            beanObj = newInstanceObj(beanClass, constructorArg);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_new_instance_error), e);
        }
        /* 添加所有属性 */
        if (parentElement != null) {
            // Properties are applied only after construction, parent first and bean second. When
            // both set the same name, the bean's setter call comes last and its value stays.
            NodeList parentPropertyElement = parentElement.getElementsByTagName("property");
            for (int i = 0; i < parentPropertyElement.getLength(); i++) {
                PropertyDefinition propertyDefinition = propertyDefinitionParser.parser((Element) parentPropertyElement.item(i), this);
                setFieldValue(beanClass, propertyDefinition.getName(), beanObj, propertyDefinition.getValue());
            }
        }
        NodeList propertyElement = beanElement.getElementsByTagName("property");
        for (int i = 0; i < propertyElement.getLength(); i++) {
            PropertyDefinition propertyDefinition = propertyDefinitionParser.parser((Element) propertyElement.item(i), this);
            setFieldValue(beanClass, propertyDefinition.getName(), beanObj, propertyDefinition.getValue());
        }
        return beanObj;
    }

    /**
     * Walks from the bean class up to, but not including, Object. At each level that declares a
     * field named propertyName, that level's setter is called, so a name declared in both a class
     * and its superclass is set twice. A missing field or setter, or a failed call, only produces
     * a debug log and leaves the bean unchanged.
     */
    private void setFieldValue(Class<?> superClass, String propertyName, Object beanObj, Object propertyObj) {
        for (Class<?> tmpSuperClass = superClass; tmpSuperClass != Object.class; tmpSuperClass = tmpSuperClass.getSuperclass()) {
            try {
                Field field = tmpSuperClass.getDeclaredField(propertyName);
                if (field != null) {
                    Method method = getMethodByField(tmpSuperClass, field);
                    // The setter is called without setAccessible, so it must be accessible from
                    // this class under normal Java rules; otherwise the IllegalAccessException is
                    // logged and the property is skipped.
                    invokeValue(method, beanObj, propertyObj, field.getType());
                }
            } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtils.d(TAG, e.getMessage(), e);
            }
        }
    }

    private void invokeValue(Method method, Object object, Object value, Class<?> parameterType) throws InvocationTargetException, IllegalAccessException {
        method.invoke(object, getObjectValueByType(parameterType, value));
    }

    /**
     * Coerces a raw value to parameterType. The primitive and boxed numeric, boolean and char
     * types go through ConvertUtils. Any other type gets the value unchanged only when
     * isOrParentClassType accepts it, and null otherwise.
     */
    private Object getObjectValueByType(Class<?> parameterType, Object value) {
        if (parameterType == short.class || parameterType == Short.class) {
            return ConvertUtils.objectToShort(value);
        } else if (parameterType == int.class || parameterType == Integer.class) {
            // A missing int value becomes 0. A string starting with # is read as a colour, so
            // "#FF0000" becomes the packed ARGB int 0xFFFF0000 with full alpha.
            if (value == null) {
                return 0;
            }
            if (value.toString().startsWith("#")) {
                return Color.parseColor(value.toString());
            }
            return ConvertUtils.objectToInt(value);
        } else if (parameterType == long.class || parameterType == Long.class) {
            return ConvertUtils.objectToLong(value);
        } else if (parameterType == float.class || parameterType == Float.class) {
            return ConvertUtils.objectToFloat(value);
        } else if (parameterType == double.class || parameterType == Double.class) {
            return ConvertUtils.objectToDouble(value);
        } else if (parameterType == boolean.class || parameterType == Boolean.class) {
            return ConvertUtils.objectToBoolean(value);
        } else if (parameterType == char.class || parameterType == Character.class) {
            return ConvertUtils.objectToChar(value);
        } else if (parameterType == byte.class || parameterType == Byte.class) {
            return ConvertUtils.objectToByte(value);
        } else {
            if (isOrParentClassType(parameterType, value)) {
                return value;
            } else {
                return null;
            }
        }
    }

    /**
     * Matches when the value's class, or any of its superclasses below Object, equals
     * parameterType or lists it among its directly implemented interfaces. Interfaces inherited
     * through other interfaces are not checked, and a parameterType of Object never matches; these
     * cases and a null value all give false.
     */
    private boolean isOrParentClassType(Class<?> parameterType, Object value) {
        if (value == null) {
            return false;
        }
        Class<?> clazz = value.getClass();
        while (clazz != Object.class) {
            if (clazz == parameterType) {
                return true;
            }
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> interfaceItem : interfaces) {
                if (interfaceItem == parameterType) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    /**
     * Derives the setter name and looks it up with the field's exact type among methods declared
     * by clazz itself. A setter inherited from a superclass, or one taking a wider parameter type,
     * is therefore not found.
     */
    private Method getMethodByField(Class<?> clazz, Field field) throws NoSuchMethodException {
        /* Boolean类型字段以is开头时去掉is前缀 */
        String fieldName = field.getName();
        Class<?> fieldClass = field.getType();
        // For a boolean field named "is" followed by a character that passes
        // StringUtils.isUpperCase, the prefix is dropped: isActive gives setActive, while island
        // keeps its name and gives setIsland.
        if (fieldClass == Boolean.class || fieldClass == boolean.class) {
            if (fieldName.length() > 2 && StringUtils.isUpperCase(fieldName.substring(2, 3))) {
                if ("is".equals(fieldName.substring(0, 2))) {
                    fieldName = fieldName.substring(2, fieldName.length());
                }
            }
        }
        String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        return clazz.getDeclaredMethod(methodName, fieldClass);
    }
}
