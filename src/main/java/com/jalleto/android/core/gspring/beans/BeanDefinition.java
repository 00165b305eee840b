/*
 * Holds the attributes of one bean element and derives its two scope flags once, at construction.
 */
package com.jalleto.android.core.gspring.beans;

class BeanDefinition {
    private static final String SCOPE_SINGLETON = "singleton";
    private static final String SCOPE_PROTOTYPE = "prototype";

    private String id;
    private String parentName;
    private String beanClassName;
    private String scope;
    private boolean isSingleton;
    private boolean isPrototype;

    public BeanDefinition(String id, String parentName, String beanClassName, String scope) {
        this.id = id;
        this.parentName = parentName;
        this.beanClassName = beanClassName;
        this.scope = scope;
        // Any scope other than exactly "prototype", including null or an empty string, counts as
        // singleton. The two flags are therefore always opposite: scope "request" gives
        // isSingleton true and isPrototype false.
        isSingleton = SCOPE_SINGLETON.equals(scope) || !SCOPE_PROTOTYPE.equals(scope);
        isPrototype = SCOPE_PROTOTYPE.equals(scope);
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
