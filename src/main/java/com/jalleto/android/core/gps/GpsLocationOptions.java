/*
 * Holds the settings passed to the location service as a Parcelable: two extension class
 * references and two intervals. Extension objects themselves are never parcelled. The getters
 * build them on demand by reflection, through a public constructor taking a Context, in whichever
 * process reads the options. writeToParcel, the Parcel constructor and readFromParcel share one
 * field order: the location class, the address class, the refresh interval and the location
 * interval.
 */
package com.jalleto.android.core.gps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalleto.android.core.base.AppData;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 定位配置信息
 */
public class GpsLocationOptions implements Parcelable {
    /**
     * Classes are stored instead of instances because Class is Serializable and can go through
     * writeSerializable.
     */
    private Class<? extends ExtensionLocation> extensionLocation;
    private Class<? extends ExtensionAddress> extensionAddress;
    /**
     * Lookup of ready extension instances by exact class; it is not written to the Parcel, so a
     * received copy starts empty.
     */
    private final Map<Class<?>, Object> classObjectMap = new HashMap<>();

    // 刷新间隔时间
    private int refreshTimeInterval;
    // 获取位置间隔时间
    private int locationTimeInterval;

    public GpsLocationOptions() {
    }

    /**
     * Must read in the same order writeToParcel writes, or the ints and classes shift; a class
     * written as null reads back null.
     */
    protected GpsLocationOptions(Parcel in) {
        extensionLocation = (Class<? extends ExtensionLocation>) in.readSerializable();
        extensionAddress = (Class<? extends ExtensionAddress>) in.readSerializable();
        refreshTimeInterval = in.readInt();
        locationTimeInterval = in.readInt();
    }

    public static final Creator<GpsLocationOptions> CREATOR = new Creator<GpsLocationOptions>() {
        @Override
        public GpsLocationOptions createFromParcel(Parcel in) {
            return new GpsLocationOptions(in);
        }

        @Override
        public GpsLocationOptions[] newArray(int size) {
            return new GpsLocationOptions[size];
        }
    };

    /**
     * Returns null when no class is set or the class cannot be built.
     */
    public ExtensionLocation getExtensionLocation() {
        return getExtensionLocation(extensionLocation);
    }

    public void setExtensionLocation(Class<? extends ExtensionLocation> extensionLocation) {
        this.extensionLocation = extensionLocation;
    }

    public ExtensionAddress getExtensionAddress() {
        return getExtensionAddress(extensionAddress);
    }

    public void setExtensionAddress(Class<? extends ExtensionAddress> extensionAddress) {
        this.extensionAddress = extensionAddress;
    }

    public int getRefreshTimeInterval() {
        return refreshTimeInterval;
    }

    public void setRefreshTimeInterval(int refreshTimeInterval) {
        this.refreshTimeInterval = refreshTimeInterval;
    }

    public int getLocationTimeInterval() {
        return locationTimeInterval;
    }

    public void setLocationTimeInterval(int locationTimeInterval) {
        this.locationTimeInterval = locationTimeInterval;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor and in
        // readFromParcel.
        dest.writeSerializable(extensionLocation);
        dest.writeSerializable(extensionAddress);
        dest.writeInt(refreshTimeInterval);
        dest.writeInt(locationTimeInterval);
    }

    /**
     * Refills this existing object in writeToParcel order without touching classObjectMap.
     */
    public void readFromParcel(Parcel din) {
        extensionLocation = (Class<? extends ExtensionLocation>) din.readSerializable();
        extensionAddress = (Class<? extends ExtensionAddress>) din.readSerializable();
        refreshTimeInterval = din.readInt();
        locationTimeInterval = din.readInt();
    }

    /**
     * A null class gives null. A map entry is reused only when its runtime class equals the
     * requested class exactly, so a subclass instance does not match. Otherwise a new instance is
     * made from the public Context constructor, using AppData.getContext(). A missing or throwing
     * constructor is printed, and the method returns null.
     */
    private ExtensionLocation getExtensionLocation(Class<? extends ExtensionLocation> extensionLocationClass) {
        if (extensionLocationClass == null) {
            return null;
        }
        Object object = classObjectMap.get(extensionLocationClass);
        if (object != null && object.getClass() == extensionLocationClass) {
            return (ExtensionLocation) object;
        }
        try {
            // getConstructor sees only public constructors, so an extension class with a
            // non-public Context constructor yields null.
            object = extensionLocationClass.getConstructor(Context.class).newInstance(AppData.getContext());
            if (object instanceof ExtensionLocation) {
                return (ExtensionLocation) object;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same lookup-then-reflection steps as getExtensionLocation, but for the address
     * extension.
     */
    private ExtensionAddress getExtensionAddress(Class<? extends ExtensionAddress> extensionAddressClass) {
        if (extensionAddressClass == null) {
            return null;
        }
        Object object = classObjectMap.get(extensionAddressClass);
        if (object != null && object.getClass() == extensionAddressClass) {
            return (ExtensionAddress) object;
        }
        try {
            object = extensionAddressClass.getConstructor(Context.class).newInstance(AppData.getContext());
            if (object instanceof ExtensionAddress) {
                return (ExtensionAddress) object;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
