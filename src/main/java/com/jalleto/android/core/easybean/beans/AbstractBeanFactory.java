/*
 * Turns XML bean elements into live objects by reflection. A name is resolved to an Element
 * through the reader, first by id and then by type. parserToObject then picks the target class:
 * the element's class name wins over the caller's type. It builds either a list of child beans or
 * one object. For an object, it tries the constructors with default arguments, applies the parent
 * element's properties and then the element's own. Each property value is converted to the field's
 * type and passed to a setter found by name. Instances can be kept in a string-keyed cache for
 * subclasses to use.
 */
package com.jalleto.android.core.easybean.beans;

import android.graphics.Color;
import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.StringUtils;
import com.jalleto.android.core.easybean.R;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanException;
import com.jalleto.android.core.easybean.io.Resource;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * describe：bean工厂抽象类
 */

abstract class AbstractBeanFactory implements BeanFactory {
    private static final String TAG = AbstractBeanFactory.class.getSimpleName();
    // xml读取类
    private AbstractBeanReader xmlReader;

    // 解析Bean标签==========
    private BeanDefinitionParser beanDefinitionParser;
    // 解析Property标签==========
    private PropertyDefinitionParser propertyDefinitionParser;

    // 存放实例化后的object对象
    private Map<String, Object> objectMap = new HashMap<>();

    /**
     * All three helpers are overridable and are called from this constructor. An override
     * therefore runs before any subclass constructor body and must not rely on subclass fields.
     */
    AbstractBeanFactory(Resource resource) {
        this.xmlReader = getXmlReader(resource);
        this.beanDefinitionParser = getBeanDefinitionParser();
        this.propertyDefinitionParser = getPropertyDefinitionParser();
    }

    /**
     * 获取Xml读取对象
     */
    protected AbstractBeanReader getXmlReader(Resource resource) {
        return new XmlBeanReader(resource);
    }

    /**
     * 获取Bean标签解析器
     */
    protected BeanDefinitionParser getBeanDefinitionParser() {
        return new BeanDefinitionParser();
    }


    /**
     * 获取property标签解析器
     */
    protected PropertyDefinitionParser getPropertyDefinitionParser() {
        return new PropertyDefinitionParser();
    }


    /**
     * 将对象存入缓存中
     */
    protected void putObject(String key, Object object) {
        // One entry per key: putting under an existing key replaces the earlier object. getObject
        // returns null for a key never stored.
        objectMap.put(key, object);
    }

    /**
     * 将对象从缓存中取出
     */
    protected Object getObject(String key) {
        return objectMap.get(key);
    }

    /**
     * 获取xml中的元素
     */
    protected Element getElement(String name) throws IOException, SAXException, ParserConfigurationException {
        Element element;
        // Only a CoreEasyBeanException from the id search triggers the type search; other
        // exceptions propagate. A null result from findElementById is returned as is, without
        // trying the type.
        try {
            // 首先使用id去找
            element = xmlReader.findElementById(name);

        } catch (CoreEasyBeanException e) {
            // 再使用type去找
            element = xmlReader.findElementByType(name);
        }
        return element;
    }


    /**
     * 解析Bean标签
     */
    protected BeanDefinition parserBeanElement(Element beanDefinitionElement) {
        return beanDefinitionParser.parser(beanDefinitionElement);
    }

    /**
     * 解析Property标签
     */
    protected PropertyDefinition parserPropertyElement(Element propertyDefinitionElement) throws ParserConfigurationException, SAXException, IOException {
        // Passes null as the field class, so the property parser gets no target type to convert
        // to. parserObject calls the parser itself with a real field class instead.
        return propertyDefinitionParser.parser(propertyDefinitionElement, this, null);
    }


    /**
     * 通过类名获取类
     */
    protected Class<?> classNameToClass(final String className) throws ClassNotFoundException {

        return Class.forName(className);
    }

    /**
     * 创建对象实例,并将参数变成适配的对象或常量类型
     */
    protected Object newInstanceObj(Class<?> clazz) throws Exception {
        // getDeclaredConstructors gives an empty array for interfaces, primitive types and array
        // types. Such classes end here with the no-constructor message.
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        if (constructors == null || constructors.length == 0) {
            throw new CoreEasyBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_constructor, clazz.getName()));
        } else {
            Object obj = null;
            Exception exception = null;
            // Constructors are tried in the order the array gives. The first one that returns
            // wins, and only the last caught failure is kept. Exceptions other than the three
            // caught types, such as IllegalArgumentException from unsuitable arguments, leave the
            // loop at once.
            for (Constructor<?> constructor : constructors) {
                try {

                    obj = newInstanceObj(constructor);
                    break;
                } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                    exception = e;
                }
            }
            if (obj != null) {
                return obj;
            } else {
                // When every constructor failed, the last failure is rethrown as is rather than
                // wrapped.
                if (exception != null) {
                    throw exception;
                }
                throw new CoreEasyBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_constructor, clazz.getName()));

            }
        }

    }

    /**
     * 创建对象实例,并将参数变成适配的对象或常量类型
     */
    private Object newInstanceObj(Constructor<?> constructor) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // setAccessible lets private constructors be used as well.
        constructor.setAccessible(true);
        Type[] types = constructor.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        // Each parameter whose type is a plain Class gets getObjectValueByType(type, null). For
        // example, a constructor (int, String) receives [0, null]: int maps to 0, and a reference
        // type maps to null because no value matches it. Parameterized types such as List<Foo> are
        // not Class instances and stay null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] instanceof Class<?>) {
                args[i] = getObjectValueByType((Class<?>) types[i], null);
            }
        }
        return constructor.newInstance(args);
    }

    /**
     * 解析元素并实例化
     */
    Object parserToObject(Element element, BeanDefinition definition, Class<?> classType) throws ParserConfigurationException, SAXException, IOException {
        // A non-empty class name in the definition replaces the classType argument. If that name
        // cannot be loaded, classType becomes null and the method fails even when the caller
        // passed a usable type.
        String className = definition.getBeanClassName();
        if (!TextUtils.isEmpty(className)) {
            try {
                // 通过类名获取类
                classType = classNameToClass(className);
            } catch (ClassNotFoundException e) {
                classType = null;
            }
        }
        // Reached either when the class name failed to load or when it was empty and the caller
        // passed no type.
        if (classType == null) {

            throw new CoreEasyBeanException(AppData.getContext().getString(R.string.core_g_spring_description_class_not_find, className));
        }
        // Only a list tag produces a List. Any other tag is built as a single object, and the
        // definition's parent name is passed either way.
        if ("list".equals(element.getTagName())) {
            return parserList(element, definition.getParentName(), classType);
        } else {
            return parserObject(element, definition.getParentName(), classType);

        }
    }
    /**
     * 解析List
     */
    private List<Object> parserList(Element element, String parentName, Class<?> classType) throws IOException, SAXException, ParserConfigurationException {
        // Only element children count; text and whitespace nodes are skipped. Child bean elements
        // are built with the list's own parent name and classType. Children with any other tag
        // than bean or ref are ignored, so the list may come out shorter than the child count, or
        // empty.
        List<Object> list = new ArrayList<>();
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) node;
                if ("bean".equals(e.getTagName())) {
                    list.add(parserObject(e, parentName, classType));
                } else if ("ref".equals(e.getTagName())) {
                    // 若使用了ref标签则根据ref标签的内容查找出相关元素进行赋值
                    if (e.hasAttribute("bean")) {
                        // A ref child names another bean by its bean attribute, or by its text
                        // content when that attribute is absent. The bean is looked up through
                        // getBean with the list's element type.
                        list.add(getBean(e.getAttribute("bean"), classType));
                    } else {
                        list.add(getBean(e.getTextContent(), classType));

                    }
                }
            }
        }
        return list;
    }


    /**
     * 解析对象（及其相关参数）
     */
    private Object parserObject(Element element, String parentName, Class<?> classType) throws ParserConfigurationException, SAXException, IOException {
        Element parentElement = null;
        try {
            // A missing or failing parent is only logged at debug level. The object is then built
            // from its own properties alone.
            if (!TextUtils.isEmpty(parentName)) {
                parentElement = getElement(parentName);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage(), e);
        }

        // 创建Object实例
        Object instance;
        try {
            instance = newInstanceObj(classType);
        } catch (Exception e) {
            // Any construction failure, including the no-constructor case, is wrapped in one
            // CoreEasyBeanException with the original as its cause.
            throw new CoreEasyBeanException(AppData.getContext().getString(R.string.core_g_spring_description_new_instance_error), e);
        }
        // 先解析parent节点
        if (parentElement != null) {
            // Parent properties are applied first so that the element's own properties, applied
            // afterwards, overwrite any field both of them set.
            NodeList childNodes = parentElement.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // The field class is looked up on the bean's own class, not on the parent's.
                    // It lets the property parser convert the value to that field's type, or to
                    // its element type for lists.
                    Class<?> fieldClass = getFieldClassByElement((Element) node, classType);
                    PropertyDefinition propertyDefinition = propertyDefinitionParser.parser((Element) node, this, fieldClass);
                    // 为实例对象中的字段赋值
                    setFieldValue(classType, propertyDefinition.getName(), instance, propertyDefinition.getValue());
                }
            }
        }
        // 再解析全部property
        NodeList childNodes = element.getChildNodes();

        // Same per-property step as for the parent, now over the element's own children. A
        // property whose field or setter is missing is skipped without an error.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            // 判断是否是标签元素,而不是text标签
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Class<?> fieldClass = getFieldClassByElement((Element) node, classType);
                PropertyDefinition propertyDefinition = propertyDefinitionParser.parser((Element) node, this, fieldClass);
                // 为实例对象中的字段赋值
                setFieldValue(classType, propertyDefinition.getName(), instance, propertyDefinition.getValue());
            }
        }
        return instance;
    }


    /**
     * 通过字段的节点获取字段的类型
     */
    private Class<?> getFieldClassByElement(Element element, Class<?> classType) {
        try {
            // The field name is the child's tag name, except for a ref tag, where it comes from
            // the tag's name attribute.
            String fieldName = element.getTagName();
            // 假如设置值使用ref
            if ("ref".equals(fieldName)) {
                fieldName = element.getAttribute("name");
            }
            if (fieldName == null) {
                return null;
            }
            Field field = getField(classType, fieldName);
            Class<?> type = field.getType();
            // For a field declared as List<Foo> the result is Foo, the element type. The field
            // must be declared with a type argument for the ParameterizedType cast to hold.
            if (type == List.class) {
                return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];

            } else {
                Class<?> parentClass = type;
                // Walks up from the field's type looking for List among the directly declared
                // interfaces. A class type such as String climbs to Object and is returned
                // unchanged. A primitive or a non-List interface has a null superclass, so it
                // yields null instead.
                while (parentClass != Object.class) {
                    // 是不是空类
                    if (parentClass == null) {
                        return null;
                    }
                    Class<?>[] interfaces = parentClass.getInterfaces();
                    for (Class<?> anInterface : interfaces) {
                        if (anInterface == List.class) {
                            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        }
                    }
                    parentClass = parentClass.getSuperclass();
                }
                return type;
            }
        } catch (NoSuchFieldException e) {
            // A name that matches no field in the hierarchy gives null, which the property parser
            // receives as the field class.
            LogUtils.e(TAG, e.getMessage(),e);
            return null;
        }
    }

    /**
     * 通过名字获取字段
     */
    private Field getField(Class<?> classType, String name) throws NoSuchFieldException {
        // Searches classType and then each superclass up to, but not including, Object, returning
        // the first declared field with that name. Every miss is logged at error level. If all
        // levels miss, the first exception, from the most specific class, is rethrown.
        NoSuchFieldException tryException = null;
        Class<?> parentClass = classType;
        while (parentClass != Object.class) {
            try {
                return parentClass.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                LogUtils.e(TAG, e.getMessage(), e);
                if (tryException == null) {
                    tryException = e;
                }
                parentClass = parentClass.getSuperclass();
            }
        }
        if (tryException != null) {
            throw tryException;
        } else {
            // Reached only when the loop never ran, which means classType was Object itself.
            throw new NoSuchFieldException();
        }

    }


    /**
     * 为实例对象中的字段赋值
     */
    private void setFieldValue(Class<?> classType, String name, Object instance, Object val) {
        // Walks every level from classType up to Object. At each level, getField may find a field
        // declared higher up, but the setter must be declared at that exact level. If setters are
        // declared at several levels, method.invoke dispatches to the most-derived override each
        // time, so a setter can run more than once for one property.
        Class<?> parentClass = classType;
        while (parentClass != Object.class) {
            try {
                Field field = getField(parentClass, name);
                if (field != null) {
                    Method method = getMethodByField(parentClass, field);
                    invokeValue(method, instance, val, field.getType());
                }
            } catch (NoSuchFieldException e) {
                // A missing field or setter, or a failing setter, is logged at debug level and the
                // walk continues. A misspelt property therefore leaves the field at its
                // constructor value without any error.
                LogUtils.d(TAG, e.getMessage(), e);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtils.d(TAG, e.getMessage(), e);
            }
            parentClass = parentClass.getSuperclass();
        }
    }


    /**
     * 调用bean中的set方法，为bean中的字段赋值
     */
    private void invokeValue(Method method, Object instance, Object val, Class<?> fieldType) throws InvocationTargetException, IllegalAccessException {

        // The value is converted to the field's declared type first. A value that fits no rule
        // arrives at the setter as null.
        method.invoke(instance, getObjectValueByType(fieldType, val));
    }

    /**
     * 根据传入的类型值，取得实际的赋值对象
     */
    private Object getObjectValueByType(Class<?> type, Object val) {
        // Wrapper and primitive forms of each type are treated the same. The conversions for
        // short, long, float, double, boolean, char and byte are left to ConvertUtils.
        if (type == Short.class || type == short.class) {
            return ConvertUtils.objectToShort(val);
        } else if (type == Integer.class || type == int.class) {
            if (val == null) {
                return 0;
            } else {
                // A string beginning with # is read as a colour by Color.parseColor, which gives a
                // packed ARGB int. For example, "#FF0000" becomes the int for opaque red. A string
                // Color cannot parse throws IllegalArgumentException.
                if (val.toString().startsWith("#")) {
                    //当为#开头时，说明这是一个颜色字段
                    return Color.parseColor(val.toString());
                }
                return ConvertUtils.objectToInt(val);
            }
        } else if (type == Long.class || type == long.class) {
            return ConvertUtils.objectToLong(val);
        } else if (type == Float.class || type == float.class) {
            return ConvertUtils.objectToFloat(val);
        } else if (type == Double.class || type == double.class) {
            return ConvertUtils.objectToDouble(val);
        } else if (type == Boolean.class || type == boolean.class) {
            return ConvertUtils.objectToBoolean(val);
        } else if (type == Character.class || type == char.class) {
            return ConvertUtils.objectToChar(val);
        } else if (type == Byte.class || type == byte.class) {
            return ConvertUtils.objectToByte(val);
        } else {
            //父类和子类的检测
            if (isOrParentClassType(type, val)) {
                // A reference type accepts the value only when it is of that type, a subclass of
                // it, or a class directly implementing it. No conversion is attempted.
                return val;
            }
        }
        // Every reference type that the value does not match, and every null value for a reference
        // type, ends up as null.
        return null;
    }

    /**
     * 判断目标是否是传入类或者是父类 ，接口类
     */
    protected boolean isOrParentClassType(Class<?> type, Object val) {
        // A null value never matches, which is why constructor arguments of reference type are
        // always null.
        if (val == null) {
            return false;
        }
        Class<?> valClass = val.getClass();
        //父类和子类的检测
        Class<?> parentClass = valClass;
        // The walk stops before reaching Object, so a target type of Object is never matched and
        // gets null. Only interfaces listed directly on each class are compared: a String matches
        // CharSequence, because String declares it. An interface that a class implements only
        // through another interface does not match.
        while (parentClass != Object.class) {
            if (parentClass == type) {//判断是不是子类或是否本身
                return true;
            }
            Class<?>[] interfaces = parentClass.getInterfaces();
            for (Class<?> anInterface : interfaces) {
                if (anInterface == type) {//判断接口类
                    return true;
                }
            }

            parentClass = parentClass.getSuperclass();
        }
        return false;
    }

    /**
     * 通过Field返回方法
     */
    private Method getMethodByField(Class<?> clazz, Field field) throws NoSuchMethodException {

        String fieldName = field.getName();
        Class<?> fieldType = field.getType();
        // A boolean field like isEnabled maps to setEnabled, because the third character is upper
        // case. A field like island keeps its full name and maps to setIsland.
        if (fieldType == Boolean.class || fieldType == boolean.class) {
            if ((fieldName.length() > 2) && (StringUtils.isUpperCase(fieldName.substring(2, 3))) && ("is".equals(fieldName.substring(0, 2)))) {
                fieldName = fieldName.substring(2, fieldName.length());
            }
        }
        // The setter must be declared on this exact class with the field's exact type as its only
        // parameter. An inherited setter is found only when the walk in setFieldValue reaches the
        // declaring class.
        return clazz.getDeclaredMethod("set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1), fieldType);
    }
}
