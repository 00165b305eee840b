/*
 * Turns one <bean> DOM element into a BeanDefinition holding its id, class name, parent and scope,
 * all read from attributes. The id comes from the id attribute or, failing that, the first token
 * of name. A missing id or class stops parsing with an exception, while parent and scope stay null
 * when absent.
 */
package com.jalleto.android.core.gspring.beans;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gspring.R;
import com.jalleto.android.core.gspring.exception.CoreGSpringNoClassException;
import com.jalleto.android.core.gspring.exception.CoreGSpringNoIdException;

import java.util.regex.Pattern;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * <p>
 * 类别:Xml Bean的注解信息解析类
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>ID或Name注解信息解析</li>
 * <li>Class解析</li>
 * <li>Parent解析</li>
 * <li>Scope解析</li>
 * </ul>
 */
class BeanDefinitionParser {
    private static final String ATTR_NAME_ID = "id";
    private static final String ATTR_NAME_NAME = "name";
    private static final String ATTR_NAME_CLASS = "class";
    private static final String ATTR_NAME_PARENT = "parent";
    private static final String ATTR_NAME_SCOPE = "scope";

    /**
     * 将注解信息解析为Bean定义信息
     *
     * @param beanElement Xml中Bean Tag元素
     * @return Bean定义信息
     * @throws CoreGSpringNoIdException                                             Xml中没有ID/NAME属性
     * @throws CoreGSpringNoClassException                                          Xml中没有Class属性
     */
    BeanDefinition parser(Element beanElement) {
        // ID/NAME 属性
        String id = null;
        // An id attribute wins even when name is also present and even when its value is empty;
        // only its absence sends control to name.
        Attr idAttr = beanElement.getAttributeNode(ATTR_NAME_ID);
        if (idAttr != null) {
            id = idAttr.getNodeValue();
        } else {
            Attr nameAttr = beanElement.getAttributeNode(ATTR_NAME_NAME);
            if (nameAttr != null) {
                String name = nameAttr.getValue();
                if (!TextUtils.isEmpty(name)) {
                    // Runs of commas, spaces and semicolons separate aliases, so name="main,
                    // backup;alt" splits to main, backup, alt and only main becomes the id.
                    Pattern pattern = Pattern.compile("[, ;]+");
                    String[] ids = pattern.split(name);
                    // A name made only of separators, such as ",", splits to no tokens and leaves
                    // id null.
                    if (ids.length > 0) {
                        id = ids[0];
                    }
                }
            }
        }
        // Null here means the id attribute is absent and name is absent, empty or only separators;
        // the tag name goes into the message.
        if (id == null) {
            throw new CoreGSpringNoIdException(AppData.getContext().getString(R.string.core_g_spring_description_no_id, beanElement.getTagName()));
        }

        // Class 属性
        String beanClassName = null;
        // Only absence of class is rejected; an empty class value is passed on unchanged.
        Attr classAttr = beanElement.getAttributeNode(ATTR_NAME_CLASS);
        if (classAttr != null) {
            beanClassName = classAttr.getNodeValue();
        } else {
            throw new CoreGSpringNoClassException(AppData.getContext().getString(R.string.core_g_spring_description_no_classname));
        }

        // Parent属性
        String parent = null;
        // Parent and scope are optional, and null is handed to BeanDefinition as-is when they are
        // absent.
        Attr parentAttr = beanElement.getAttributeNode(ATTR_NAME_PARENT);
        if (parentAttr != null) {
            parent = parentAttr.getValue();
        }

        // Scope属性
        String scope = null;
        Attr scopeAttr = beanElement.getAttributeNode(ATTR_NAME_SCOPE);
        if (scopeAttr != null) {
            scope = scopeAttr.getValue();
        }

        // The constructor takes id, parent, class name, scope, which is not the order they are
        // read above.
        return new BeanDefinition(id, parent, beanClassName, scope);
    }
}
