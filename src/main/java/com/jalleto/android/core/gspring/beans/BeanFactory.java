package com.jalleto.android.core.gspring.beans;

import com.jalleto.android.core.gspring.exception.CoreGSpringException;

/**
 * <p>
 * 类别:Bean对外API接口
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>ID二合一的ID对应的唯一Bean获取</li>
 * <li>NAME对应的唯一Bean获取</li>
 * <li>Class对应的唯一Bean获取</li>
 * <li>ID对应的Bean是否存在查询</li>
 * <li>ID对应的单例Bean判断</li>
 * <li>ID对应的原型Bean判断</li>
 * <li>ID对应的Bean的Class获取</li>
 * </ul>
 */
public interface BeanFactory {
    /**
     * 获取Bean.
     * 这个函数同样也是容器管理单例的方法
     *
     * @param beanName Bean的名称(对应Xml的ID二合一)
     * @return Bean实体, 获取失败则返回NULL
     * @throws CoreGSpringException
     */
    Object getBean(String beanName) throws CoreGSpringException;

    /**
     * 获取泛型Bean
     *
     * @param beanName Bean的名称(对应Xml的ID二合一)
     * @param clazz    Bean的Class类型
     * @param <T>      Bean的类型
     * @return Bean对应的实体, 获取失败则返回NULL
     * @throws CoreGSpringException
     */
    <T> T getBean(String beanName, Class<T> clazz) throws CoreGSpringException;

    /**
     * 获取唯一的泛型Bean
     *
     * @param clazz Bean的Class类型
     * @param <T>   Bean的类型
     * @return Bean对应的实体, 获取失败则返回NULL
     * @throws CoreGSpringException
     */
    <T> T getBean(Class<T> clazz) throws CoreGSpringException;

    /**
     * 是否存在指定名称的Bean
     *
     * @param beanName Bean的名称
     * @return Bean存在则返回True,不存在则返回False
     * @throws CoreGSpringException
     */
    boolean containsBean(String beanName) throws CoreGSpringException;

    /**
     * Is this bean a singleton?
     * That is, will {@link #getBean} always return the same object?
     *
     * @param beanName Bean的名称
     * @return Bean是否是单例
     * @throws CoreGSpringException
     */
    boolean isSingleton(String beanName) throws CoreGSpringException;

    /**
     * Is this bean a prototype?
     * That is, will {@link #getBean} always return independent instances?
     *
     * @param beanName Bean的名称
     * @return Bean是否是原型
     * @throws CoreGSpringException
     */
    boolean isPrototype(String beanName) throws CoreGSpringException;

    /**
     * Return the Class of the bean with the given name.
     *
     * @param beanName Bean的名称
     * @return Bean的Class
     * @throws CoreGSpringException
     */
    Class<?> getType(String beanName) throws CoreGSpringException;
}
