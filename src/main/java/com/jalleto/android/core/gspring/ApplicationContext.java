/*
 * Builds a bean container from an XML bean resource and offers it in two forms. Each static
 * factory asks ResourceLoader for a Resource from one source: app assets, a network path, a
 * storage path or File, or a raw resource id. The private constructor wraps that Resource in an
 * XmlSpringBeanFactory. The synchronous BeanFactory methods forward straight to that factory and
 * let whatever it returns or throws reach the caller. The BeanThreadFactory methods make the same
 * factory call as the background step of ThreadRunUtils.doInThread and hand the value or the
 * exception to a Callback, so both forms read from the one factory built at construction.
 */
package com.jalleto.android.core.gspring;

import android.content.Context;

import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.gspring.beans.BeanFactory;
import com.jalleto.android.core.gspring.beans.XmlSpringBeanFactory;
import com.jalleto.android.core.gspring.exception.CoreGSpringException;
import com.jalleto.android.core.gspring.io.Resource;
import com.jalleto.android.core.gspring.io.ResourceLoader;

import java.io.File;

public class ApplicationContext implements BeanFactory, BeanThreadFactory {
    private static final String TAG = "ApplicationContext";
    /**
     * Set once in the constructor and never replaced; every public method, synchronous or
     * callback-based, delegates to this one instance.
     */
    private BeanFactory beanFactory;

    /**
     * Private, so instances come only from the static factories below, each of which fixes where
     * the bean XML is read from.
     */
    private ApplicationContext(Resource resource) {
        this.beanFactory = new XmlSpringBeanFactory(resource);
    }

    /**
     * The Context and the asset path are passed through to ResourceLoader, which builds the
     * asset-backed Resource.
     */
    public static ApplicationContext getAssetsApplicationContext(Context context, String filePath) {
        return new ApplicationContext(ResourceLoader.getAssetsResource(context, filePath));
    }

    /**
     * Same construction, but the Resource comes from ResourceLoader.getNetworkResource for the
     * given path.
     */
    public static ApplicationContext getNetworkApplicationContext(String filePath) {
        return new ApplicationContext(ResourceLoader.getNetworkResource(filePath));
    }

    public static ApplicationContext getStorageApplicationContext(String filePath) {
        return new ApplicationContext(ResourceLoader.getStorageResource(filePath));
    }

    /**
     * File overload of the storage factory, for callers that already hold a File rather than a
     * path string.
     */
    public static ApplicationContext getStorageApplicationContext(File file) {
        return new ApplicationContext(ResourceLoader.getStorageResource(file));
    }

    /**
     * rawId is an Android raw resource id, resolved through the given Context by ResourceLoader.
     */
    public static ApplicationContext getRawApplicationContext(Context context, int rawId) {
        return new ApplicationContext(ResourceLoader.getRawResource(context, rawId));
    }

    @Override
    public Object getBean(String name) throws CoreGSpringException {
        return beanFactory.getBean(name);
    }

    @Override
    public <T> T getBean(String name, Class<T> requiredType) throws CoreGSpringException {
        return beanFactory.getBean(name, requiredType);
    }

    @Override
    public <T> T getBean(Class<T> requiredType) throws CoreGSpringException {
        return beanFactory.getBean(requiredType);
    }

    @Override
    public boolean containsBean(String name) throws CoreGSpringException {
        return beanFactory.containsBean(name);
    }

    @Override
    public boolean isSingleton(String name) throws CoreGSpringException {
        return beanFactory.isSingleton(name);
    }

    @Override
    public boolean isPrototype(String name) throws CoreGSpringException {
        return beanFactory.isPrototype(name);
    }

    @Override
    public Class<?> getType(String name) throws CoreGSpringException {
        return beanFactory.getType(name);
    }

    @Override
    public void getBean(final String name, final Callback callback) throws CoreGSpringException {
        // Every callback method has this shape: the DoInBackground step makes the factory call,
        // OnResultOK forwards its value and OnResultError forwards the exception. ThreadRunUtils
        // decides which threads these run on. The method returns nothing, so the outcome reaches
        // the caller only through the callback.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Object>() {
            @Override
            public Object doInBackground(Void... params) {
                return beanFactory.getBean(name);
            }
        }, new ThreadRunUtils.OnResultOK<Object>() {
            @Override
            public void onResultOK(Object o) {
                // A null callback is accepted: the lookup still runs but its outcome is discarded,
                // and the same check guards every handler in this class.
                if (callback != null) {
                    callback.result(o);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public <T> void getBean(final String name, final Class<T> requiredType, final Callback<T> callback) throws CoreGSpringException {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, T>() {
            @Override
            public T doInBackground(Void... params) {
                return beanFactory.getBean(name, requiredType);
            }
        }, new ThreadRunUtils.OnResultOK<T>() {
            @Override
            public void onResultOK(T t) {
                if (callback != null) {
                    callback.result(t);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public <T> void getBean(final Class<T> requiredType, final Callback<T> callback) throws CoreGSpringException {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, T>() {
            @Override
            public T doInBackground(Void... params) {
                return beanFactory.getBean(requiredType);
            }
        }, new ThreadRunUtils.OnResultOK<T>() {
            @Override
            public void onResultOK(T t) {
                if (callback != null) {
                    callback.result(t);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public void containsBean(final String name, final Callback<Boolean> callback) throws CoreGSpringException {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return beanFactory.containsBean(name);
            }
        }, new ThreadRunUtils.OnResultOK<Boolean>() {
            @Override
            public void onResultOK(Boolean b) {
                if (callback != null) {
                    callback.result(b);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public void isSingleton(final String name, final Callback<Boolean> callback) throws CoreGSpringException {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return beanFactory.isSingleton(name);
            }
        }, new ThreadRunUtils.OnResultOK<Boolean>() {
            @Override
            public void onResultOK(Boolean b) {
                if (callback != null) {
                    callback.result(b);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public void isPrototype(final String name, final Callback<Boolean> callback) throws CoreGSpringException {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return beanFactory.isPrototype(name);
            }
        }, new ThreadRunUtils.OnResultOK<Boolean>() {
            @Override
            public void onResultOK(Boolean b) {
                if (callback != null) {
                    callback.result(b);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public void getType(final String name, final Callback<Class<?>> callback) throws CoreGSpringException {
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Class<?>>() {
            @Override
            public Class<?> doInBackground(Void... params) {
                return beanFactory.getType(name);
            }
        }, new ThreadRunUtils.OnResultOK<Class<?>>() {
            @Override
            public void onResultOK(Class<?> b) {
                if (callback != null) {
                    callback.result(b);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

}
