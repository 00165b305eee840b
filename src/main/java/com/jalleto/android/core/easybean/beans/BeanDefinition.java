/*
 * Holds the attributes read from one bean tag: id, parent name, class name and scope. The two
 * scope flags are derived once from the scope string.
 */
package com.jalleto.android.core.easybean.beans;

/**
 * describe：bean标签实体类
 */

class BeanDefinition {

    private static final String SCOPE_SINGLETON = "singleton";
    private static final String SCOPE_PROTOTYPE = "prototype";

    private String id;
    private String parentName;
    private String beanClassName;
    //singleton prototype
    private String scope;
    private boolean isSingleton;
    private boolean isPrototype;

    public BeanDefinition(String id, String parentName, String beanClassName, String scope) {

        this.id = id;
        this.parentName = parentName;
        this.beanClassName = beanClassName;
        this.scope = scope;
        // Any scope other than exactly prototype counts as singleton, including null and unknown
        // values. For example, a null scope gives isSingleton true and isPrototype false, and
        // "request" also gives singleton. The two flags are therefore never both true or both
        // false.
        this.isSingleton = SCOPE_SINGLETON.equals(scope) || !SCOPE_PROTOTYPE.equals(scope);
        this.isPrototype = SCOPE_PROTOTYPE.equals(scope);
    }


    public String getId() {
        return id;
    }

    public String getParentName() {
        return parentName;
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public String getScope() {
        return scope;
    }

    public boolean isSingleton() {
        return isSingleton;
    }

    public boolean isPrototype() {
        return isPrototype;
    }
}
