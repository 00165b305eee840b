/*
 * Implements BeanFactory over an XML resource. Each lookup finds the element through getElement,
 * parses its definition and builds the object with the inherited parserToObject, caching
 * singletons through getObject and putObject. Read and parse errors are logged and turned into
 * null or false by the lookup methods, but into CoreEasyBeanException by isSingleton and
 * isPrototype.
 */
package com.jalleto.android.core.easybean.beans;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.easybean.R;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanException;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanNoSuchBeanException;
import com.jalleto.android.core.easybean.io.Resource;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * describe：基于xml文件的bean工厂，单例bean（默认）创建后缓存，原型bean每次新建
 */

public class XmlSpringBeanFactory extends AbstractBeanFactory {
    private static final String TAG = XmlSpringBeanFactory.class.getSimpleName();

    /**
     * @param resource xml bean文件资源
     */
    public XmlSpringBeanFactory(Resource resource) {
        super(resource);
    }

    @Override
    public Object getBean(String name) throws CoreEasyBeanException {
        // A null type leaves the element's class attribute as the only source of the type.
        return getBean(name, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(String name, Class<T> classType) throws CoreEasyBeanException {
        try {
            // The cast is unchecked, so a result of another type shows up as ClassCastException
            // where the caller uses it.
            return (T) element2Object(getElement(name), classType);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public List<Object> getList(String name) throws CoreEasyBeanException {
        return getList(name, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String name, Class<T> classType) throws CoreEasyBeanException {
        Object object = getBean(name, classType);
        // A null from a read failure is passed through. A found element that did not build a List
        // is reported as no such bean.
        if (object == null || object instanceof List) {
            return (List<T>) object;
        }
        // 对应的元素不是list标签
        throw new CoreEasyBeanNoSuchBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean));
    }

    @Override
    public boolean containsBean(String name) throws CoreEasyBeanException {
        try {
            // A missing bean and any read failure both give false, because CoreEasyBeanException
            // is caught as well.
            return getElement(name) != null;
        } catch (IOException | SAXException | ParserConfigurationException | CoreEasyBeanException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean isSingleton(String name) throws CoreEasyBeanException {
        return getBeanDefinition(name).isSingleton();
    }

    @Override
    public boolean isPrototype(String name) throws CoreEasyBeanException {
        return getBeanDefinition(name).isPrototype();
    }

    private BeanDefinition getBeanDefinition(String name) {
        try {
            return parserBeanElement(getElement(name));
        } catch (IOException | SAXException | ParserConfigurationException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            // Unlike getBean, a read failure here becomes an exception carrying the cause, so
            // callers cannot mistake it for false.
            throw new CoreEasyBeanException(AppData.getContext().getString(R.string.core_g_spring_description_no_such_bean), e);
        }
    }

    /**
     * 将元素实例化，单例从缓存中取，没有则创建并缓存
     */
    private Object element2Object(Element element, Class<?> classType) throws IOException, SAXException, ParserConfigurationException {
        BeanDefinition definition = parserBeanElement(element);
        // Prototypes skip the cache and are built anew on every call.
        if (!definition.isSingleton()) {
            return parserToObject(element, definition, classType);
        }
        // The key depends on the element, not on the name looked up, so reaching one element by id
        // or by class returns the same instance.
        String key = definition.getId() != null ? definition.getId() : definition.getBeanClassName();
        Object object = getObject(key);
        if (object == null) {
            // On a cache hit classType is ignored, and the instance built by the first call is
            // returned.
            object = parserToObject(element, definition, classType);
            putObject(key, object);
        }
        return object;
    }
}
