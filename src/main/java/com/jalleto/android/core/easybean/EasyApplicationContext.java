/*
 * Gives access to a bean container loaded from one XML resource, through blocking calls and
 * through Callback calls. Each static method builds a Resource through ResourceLoader from one
 * source: assets, network path, storage path or file, or raw id. The private constructor wraps
 * that Resource in a single XmlSpringBeanFactory, which every later call uses. Blocking methods
 * pass straight through to that factory. The Callback variants run the same factory call as the
 * work step of ThreadRunUtils.doInThread, then send the value to result or the exception to error.
 */
package com.jalleto.android.core.easybean;

import android.content.Context;

import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.easybean.beans.BeanFactory;
import com.jalleto.android.core.easybean.beans.XmlSpringBeanFactory;
import com.jalleto.android.core.easybean.exception.CoreEasyBeanException;
import com.jalleto.android.core.easybean.io.Resource;
import com.jalleto.android.core.easybean.io.ResourceLoader;

import java.io.File;
import java.util.List;

/**
 * describe：springBean上下文
 */

public class EasyApplicationContext implements BeanFactory,BeanThreadFactory {
    private static final String TAG = EasyApplicationContext.class.getSimpleName();
    /**
     * The one delegate behind every lookup in this context. It is assigned once in the constructor
     * and never replaced, so all answers come from the resource chosen at creation.
     */
    private BeanFactory beanFactory;

    /**
     * Private, so a context can only come from the static methods. Those methods differ only in
     * how they obtain the Resource.
     */
    private EasyApplicationContext(Resource resource) {
        beanFactory = new XmlSpringBeanFactory(resource);
    }

    /**
     * 使用assets文件夹下的文件作为上下文
     */
    public static EasyApplicationContext getAssetsApplicationContext(Context context, String path) {
        return new EasyApplicationContext(ResourceLoader.getAssetsResource(context, path));
    }

    /**
     * 使用网络文件作为上下文
     */
    public static EasyApplicationContext getNetworkApplicationContext(String path) {
        return new EasyApplicationContext(ResourceLoader.getNetworkResource(path));
    }


    /**
     * 使用存储在本地的文件作为上下文
     */
    public static EasyApplicationContext getStorageApplicationContext(String path) {
        return new EasyApplicationContext(ResourceLoader.getStorageResource(path));
    }

    /**
     * 使用存储在本地的文件作为上下文
     */
    public static EasyApplicationContext getStorageApplicationContext(File file) {
        return new EasyApplicationContext(ResourceLoader.getStorageResource(file));
    }

    /**
     * 使用raw文件夹下的文件作为上下文
     *
     * @param id      raw文件的id值
     */
    public static EasyApplicationContext getRawApplicationContext(Context context, int id) {
        return new EasyApplicationContext(ResourceLoader.getRawResource(context, id));
    }


    @Override
    public Object getBean(String name) throws CoreEasyBeanException {
        // The blocking methods add no caching, checks or exception handling of their own.
        // Arguments and CoreEasyBeanException pass through from the wrapped factory unchanged.
        return beanFactory.getBean(name);
    }

    @Override
    public <T> T getBean(String name, Class<T> classType) throws CoreEasyBeanException {
        return beanFactory.getBean(name, classType);
    }

    @Override
    public List<Object> getList(String name) throws CoreEasyBeanException {
        return beanFactory.getList(name);
    }

    @Override
    public <T> List<T> getList(String name, Class<T> classType) throws CoreEasyBeanException {
        return beanFactory.getList(name, classType);
    }

    @Override
    public boolean containsBean(String name) throws CoreEasyBeanException {
        return beanFactory.containsBean(name);
    }

    @Override
    public boolean isSingleton(String name) throws CoreEasyBeanException {
        return beanFactory.isSingleton(name);
    }

    @Override
    public boolean isPrototype(String name) throws CoreEasyBeanException {
        return beanFactory.isPrototype(name);
    }

    @Override
    public void getBean(final String name, final Callback callback) throws CoreEasyBeanException {
        // beanFactory.getBean(name) is the DoInBackground work passed to
        // ThreadRunUtils.doInThread. Its Object result goes to OnResultOK and any exception to
        // OnResultError. Nothing comes back to the caller of this method.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Object>() {
            @Override
            public Object doInBackground(Void... params) {
                return beanFactory.getBean(name);
            }
        }, new ThreadRunUtils.OnResultOK<Object>() {
            @Override
            public void onResultOK(Object s) {
                // A null callback is allowed. The lookup still runs, but its result is simply
                // discarded.
                if (callback != null) {
                    callback.result(s);
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                // Lookup failures are not thrown to whoever called getBean; they reach the caller
                // only here. With a null callback they are dropped without a trace.
                if (callback != null) {
                    callback.error(e);
                }
            }
        });
    }

    @Override
    public <T> void getBean(final String name, final Class<T> classType, final Callback<T> callback) throws CoreEasyBeanException {
        // Same flow as the untyped variant. The typed factory lookup decides what T is delivered,
        // and name and classType are final so the anonymous work object can capture them.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, T>() {
            @Override
            public T doInBackground(Void... params) {
                return beanFactory.getBean(name, classType);
            }
        }, new ThreadRunUtils.OnResultOK<T>() {
            @Override
            public void onResultOK(T s) {
                // The value goes to callback.result unchanged, so any cast or conversion must
                // already have happened inside beanFactory.getBean(name, classType).
                if (callback != null) {
                    callback.result(s);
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
    public void getList(final String name, final Callback<List<Object>> callback) throws CoreEasyBeanException {
        // Runs beanFactory.getList(name) as the deferred work. The List<Object> it returns is
        // passed on to the callback as is.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, List<Object>>() {
            @Override
            public List<Object> doInBackground(Void... params) {
                return beanFactory.getList(name);
            }
        }, new ThreadRunUtils.OnResultOK<List<Object>>() {
            @Override
            public void onResultOK(List<Object> s) {
                if (callback != null) {
                    callback.result(s);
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
    public <T> void getList(final String name, final Class<T> classType, final Callback<List<T>> callback) throws CoreEasyBeanException {
        // Typed list variant: the element type is applied by beanFactory.getList(name, classType),
        // not here. OnResultOK forwards the resulting List<T> without copying.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, List<T>>() {
            @Override
            public List<T> doInBackground(Void... params) {
                return beanFactory.getList(name, classType);
            }
        }, new ThreadRunUtils.OnResultOK<List<T>>() {
            @Override
            public void onResultOK(List<T> s) {
                if (callback != null) {
                    callback.result(s);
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
    public void containsBean(final String name, final Callback<Boolean> callback) throws CoreEasyBeanException {
        // containsBean is evaluated as deferred work and its primitive answer is boxed into a
        // Boolean for the callback. Any exception from the factory goes to error rather than
        // becoming false.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return beanFactory.containsBean(name);
            }
        }, new ThreadRunUtils.OnResultOK<Boolean>() {
            @Override
            public void onResultOK(Boolean s) {
                if (callback != null) {
                    callback.result(s);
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
    public void isSingleton(final String name, final Callback<Boolean> callback) throws CoreEasyBeanException {
        // Scope question answered by the wrapped factory inside the deferred work. The boxed
        // Boolean or the exception is routed to the callback, with the same null-callback rule as
        // the other methods.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return beanFactory.isSingleton(name);
            }
        }, new ThreadRunUtils.OnResultOK<Boolean>() {
            @Override
            public void onResultOK(Boolean s) {
                if (callback != null) {
                    callback.result(s);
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
    public void isPrototype(final String name, final Callback<Boolean> callback) throws CoreEasyBeanException {
        // Mirrors isSingleton but asks beanFactory.isPrototype. Both scope queries can be issued
        // independently; this class does not check whether they agree.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                return beanFactory.isPrototype(name);
            }
        }, new ThreadRunUtils.OnResultOK<Boolean>() {
            @Override
            public void onResultOK(Boolean s) {
                if (callback != null) {
                    callback.result(s);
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
