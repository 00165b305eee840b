/*
 * Public BeanFactory backed by an XML resource: each call finds the bean's element through the
 * inherited getElement and parses it into a BeanDefinition, and getBean also builds the object.
 * Singletons are cached by definition id through getObject and putObject, while prototypes are
 * rebuilt on each call. Checked XML and IO failures are logged and mapped to null or false, except
 * in isSingleton and isPrototype, which rethrow them as CoreGSpringException.
 */
package com.jalleto.android.core.gspring.beans;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.gspring.R;
import com.jalleto.android.core.gspring.exception.CoreGSpringException;
import com.jalleto.android.core.gspring.io.Resource;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <p>
 * 类别:基于Xml Spring文件的Bean库
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>基于Xml的读取构建Bean库</li>
 * </ul>
 */
public class XmlSpringBeanFactory extends AbstractBeanFactory {
    private static final String TAG = "XmlSpringBeanFactory";

    /**
     * 基于Xml文档的Spring Bean工厂
     *
     * @param resource XML Spring文件资源
     */
    public XmlSpringBeanFactory(Resource resource) {
        super(resource);
    }

    @Override
    public Object getBean(String name) {
        // CoreGSpringException is unchecked, since the parsers throw it without declaring it, so
        // lookup and parse errors of that kind propagate here instead of becoming null.
        try {
            Element element = getElement(name);
            return element2Object(element);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public <T> T getBean(String name, Class<T> clazz) {
        try {
            Element element = getElement(name);
            // The cast is unchecked because of erasure and clazz is not consulted, so a wrong type
            // shows up as a ClassCastException where the caller assigns the result.
            return (T) element2Object(element);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        try {
            Element element = getElement(clazz);
            return (T) element2Object(element);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public boolean containsBean(String name) {
        // Only the element lookup runs and the bean is not built; any CoreGSpringException from
        // the lookup is caught below and reported as false.
        try {
            Element element = getElement(name);
            if (element != null) {
                return true;
            } else {
                return false;
            }
        } catch (ParserConfigurationException | IOException | SAXException | CoreGSpringException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean isSingleton(String name) {
        try {
            Element element = getElement(name);
            if (element != null) {
                // Only the definition is examined here, and element2Object is not called.
                BeanDefinition beanDefinition = parserBeanElement(element);
                return beanDefinition.isSingleton();
            } else {
                throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
            }
        } catch (IOException | SAXException | ParserConfigurationException e) {
            // Unlike getBean, checked failures are rethrown as CoreGSpringException with the
            // no-such-bean message, so a failed lookup surfaces as an exception instead of a
            // default value.
            LogUtils.e(TAG, e.getMessage(), e);
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        }
    }

    @Override
    public boolean isPrototype(String name) {
        try {
            Element element = getElement(name);
            if (element != null) {
                BeanDefinition beanDefinition = parserBeanElement(element);
                return beanDefinition.isPrototype();
            } else {
                throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
            }
        } catch (IOException | SAXException | ParserConfigurationException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            throw new CoreGSpringException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
        }
    }

    @Override
    public Class<?> getType(String name) {
        try {
            Element element = getElement(name);
            BeanDefinition beanDefinition = parserBeanElement(element);
            String beanClassName = beanDefinition.getBeanClassName();
            // A class name that cannot be loaded yields null after logging.
            return classNameToClass(beanClassName);
        } catch (IOException | SAXException | ParserConfigurationException | ClassNotFoundException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取Bean元素对应的Java class类型定义
     *
     * @param element Bean描述Element元素
     * @return Java真实类型Bean
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    private Object element2Object(Element element) throws IOException, SAXException, ParserConfigurationException {
        // The definition is parsed again on every request; only the built singleton object is
        // cached.
        BeanDefinition beanDefinition = parserBeanElement(element);

        // 单例
        if (beanDefinition.isSingleton()) {
            // 从已创建的单例Bean中查找,没有则创建并缓存
            Object cachedObject = getObject(beanDefinition.getId());
            // The cache key is the definition id (the id attribute or the first name token), so
            // two lookups that reach the same element share one instance.
            if (cachedObject == null) {
                Object object = parserBeanToObject(element, beanDefinition);
                putObject(beanDefinition.getId(), object);
                return object;
            }

            return cachedObject;
        }
        // 原型
        else {
            // Prototype scope gives a fresh object on each call, and it is never cached.
            return parserBeanToObject(element, beanDefinition);
        }
    }
}
