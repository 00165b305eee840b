/*
 * Base service that stores the application context in mContext during onCreate, so subclasses can
 * use it only after super.onCreate() has run.
 */
package com.jalleto.android.core.service;

import android.app.Service;
import android.content.Context;

public abstract class NormalService extends Service {

    protected Context mContext;   //应用的上下文

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
