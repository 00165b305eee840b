/*
 * Reads the id, class, parent and scope attributes of a bean or list element into a
 * BeanDefinition. The constructor receives them in the order id, parent, class, scope.
 */
package com.jalleto.android.core.easybean.beans;

import org.w3c.dom.Element;

/**
 * describe：bean标签解析类（bean或list标签的id、class、parent、scope属性）
 */

class BeanDefinitionParser {

    private static final String ATTR_NAME_ID = "id";
    private static final String ATTR_NAME_CLASS = "class";
    private static final String ATTR_NAME_PARENT = "parent";
    private static final String ATTR_NAME_SCOPE = "scope";

    /**
     * 将标签属性解析为bean定义，未写的属性为null（list中的bean、字段中的对象可以不写id和class）
     */
    BeanDefinition parser(Element element) {
        return new BeanDefinition(getAttribute(element, ATTR_NAME_ID), getAttribute(element, ATTR_NAME_PARENT),
                getAttribute(element, ATTR_NAME_CLASS), getAttribute(element, ATTR_NAME_SCOPE));
    }

    private String getAttribute(Element element, String name) {
        // hasAttribute keeps an absent attribute as null, distinct from an attribute written with
        // an empty value.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
