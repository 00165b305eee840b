/*
 * Process-wide singleton that wraps one GpsLocationClient, registers itself as that client's
 * location and address listener, and fans each update out to registered listeners. It caches the
 * latest GPS fix, its map point and the address, so late subscribers get the current state at
 * once. Satellite status events reach subscribers only between a start call, which installs an
 * internal relay on the client, and a stop call, which removes it. A test mode pins an injected
 * position that later location events report instead of real fixes.
 */
package com.jalleto.android.core.gps;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;

import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.gps.bean.AddressInfo;
import com.jalleto.android.core.gps.listener.OnAddressChangedListener;
import com.jalleto.android.core.gps.listener.OnGnssStatusChangedListener;
import com.jalleto.android.core.gps.listener.OnLocationChangedListener;
import com.jalleto.android.core.gps.listener.OnRefreshLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:
 * <pre>
 * gps定位对象，管理定位客户端并向注册的监听器分发定位、地址和卫星状态变化
 * </pre>
 */
public class GpsLocation implements OnLocationChangedListener, OnAddressChangedListener
{
	/** 私有重要变量 */
	private final GpsLocationClient locationClient;
	/**
	 * Plain lists walked on every event. A listener added twice is notified twice, and one remove
	 * drops only one copy.
	 */
	private final List<OnLocationChangedListener> locationChangedListeners = new ArrayList<>();
	private final List<OnAddressChangedListener> addressChangedListeners = new ArrayList<>();
	private final List<OnGnssStatusChangedListener> gnssStatusChangedListeners = new ArrayList<>();
	/**
	 * Last non-null address from the client; set back to null by stop and stopNormal.
	 */
	private AddressInfo address;
	private Location gpsPoint;
	/**
	 * Map-coordinate counterpart of gpsPoint, as delivered by the client or derived in test mode.
	 */
	private Point mapPoint;
	/**
	 * Kept from the last start call so that test points can be converted between GPS and map
	 * coordinates.
	 */
	private ICoordinateTransform coordinateTransform;

	/** 单例 */
	private static volatile GpsLocation instance = null;

	/**
	 * Static flag with public accessors; nothing in this class reads it.
	 */
	private static boolean isExtensionLocation = true;
	public static boolean isIsExtensionLocation()
	{
		return isExtensionLocation;
	}
	public static void setIsExtensionLocation(boolean isExtensionLocation)
	{
		GpsLocation.isExtensionLocation = isExtensionLocation;
	}

	/**
	 * Stored statically, and setLevelType ignores null, so it is never null.
	 */
	private static GpsLevelType levelType = GpsLevelType.TYPE_NORMAL;

	private GpsLocation(Context context)
	{
		this.locationClient = new GpsLocationClient(context);
		this.locationClient.setOnAddressChangedListener(this);
		this.locationClient.setOnLocationChangedListener(this);
	}

	public static GpsLocation getInstance(Context context)
	{
		// Double-checked under the class lock; only the call that creates the instance uses its
		// context, and later contexts are ignored.
		if(instance == null)
		{
			synchronized(GpsLocation.class)
			{
				if(instance == null)
				{
					instance = new GpsLocation(context);
				}
			}
		}
		return instance;
	}

	/** 测试用 */
	private boolean isTest = false;
	/** 测试用 */
	public void setTest(Location gpsPoint)
	{
		if(gpsPoint == null)
		{
			// Passing null leaves test mode but keeps the last injected points until a real fix
			// replaces them.
			isTest = false;
		}
		else
		{
			isTest = true;
			this.gpsPoint = gpsPoint;
			if(this.coordinateTransform != null)
			{
				// Converts only if the last start call received a transform; otherwise mapPoint
				// keeps its previous value.
				this.mapPoint = this.coordinateTransform.gpsPoint2MapPoint(gpsPoint);
			}
		}
	}
	/** 测试用 */
	public void setTest(Point mapPoint)
	{
		if(mapPoint == null)
		{
			isTest = false;
		}
		else
		{
			isTest = true;
			this.mapPoint = mapPoint;
			if(this.coordinateTransform != null)
			{
				this.gpsPoint = this.coordinateTransform.mapPoint2GpsPoint(mapPoint);
			}
		}
	}

	public void setLevelType(GpsLevelType levelType)
	{
		if(levelType == null)
		{
			return;
		}
		GpsLocation.levelType = levelType;
	}
	public GpsLevelType getLevelType()
	{
		return levelType;
	}

	/**
	 * description 设置配置信息
	 *
	 * @param options
	 * @return GpsLocation
	 */
	public GpsLocation setOptions(GpsLocationOptions options)
	{
		this.locationClient.setOptions(options);
		// Returns this so calls can be chained, e.g. setOptions(options).start().
		return this;
	}
	public GpsLocationOptions getOptions()
	{
		return this.locationClient.getOptions();
	}

	public void start()
	{
		this.start(null);
	}

	/**
	 * description 开启持续定位
	 *
	 * @param coordinateTransform
	 * @return void
	 */
	public void start(ICoordinateTransform coordinateTransform)
	{
		this.coordinateTransform = coordinateTransform;
		// The relay is installed before the client starts, so events raised during start are
		// already forwarded.
		this.locationClient.setOnGnssStatusChangedListener(this.gnssStatusChangedListener);
		// false selects continuous mode; startNormal passes true for normal mode.
		this.locationClient.start(coordinateTransform, false);
	}

	public void startNormal()
	{
		this.startNormal(null);
	}

	/**
	 * description 开启普通定位模式
	 *
	 * @param coordinateTransform 坐标转换对象
	 * @return void
	 */
	public void startNormal(ICoordinateTransform coordinateTransform)
	{
		this.coordinateTransform = coordinateTransform;
		this.locationClient.setOnGnssStatusChangedListener(this.gnssStatusChangedListener);
		this.locationClient.start(coordinateTransform, true);
	}

	/**
	 * description 刷新一次定位
	 *
	 * @param listener
	 * @return void
	 */
	public void refreshOnce(OnRefreshLocationListener listener)
	{
		if(this.locationClient == null)
		{
			return;
		}
		// Delegates a single fix request to the client and passes the listener through as given.
		this.locationClient.refresh(listener);
	}

	/**
	 * description 关闭定位
	 *
	 * @return void
	 */
	public void stop()
	{
		// Clears the cached fix and address, so hasGpsPoint returns false and new subscribers get
		// no replay until the next fix.
		this.locationClient.stop(false);
		this.locationClient.setOnGnssStatusChangedListener(null);
		this.gpsPoint = null;
		this.mapPoint = null;
		this.address = null;
	}

	/**
	 * description 关闭普通定位
	 *
	 * @return void
	 */
	public void stopNormal()
	{
		this.locationClient.stop(true);
		this.locationClient.setOnGnssStatusChangedListener(null);
		this.gpsPoint = null;
		this.mapPoint = null;
		this.address = null;
	}

	public ICoordinateTransform getCoordinateTransform()
	{
		return this.coordinateTransform;
	}
	public boolean hasGpsPoint()
	{
		return this.gpsPoint != null;
	}
	public boolean isNotFirst()
	{
		return this.locationClient.isNotFirst();
	}
	public boolean isStarted()
	{
		return this.locationClient.isStarted();
	}

	public Point getMapPoint()
	{
		return this.mapPoint;
	}
	public Location getGpsPoint()
	{
		return this.gpsPoint;
	}
	public AddressInfo getAddress()
	{
		return this.address;
	}

	public void addOnLocationChangedListener(OnLocationChangedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		this.locationChangedListeners.add(listener);
		// A new listener gets the cached fix at once, flagged noDelete true, but only when both
		// points are set.
		if(this.gpsPoint != null && this.mapPoint != null)
		{
			listener.locationChanged(this.gpsPoint, this.mapPoint, true);
		}
	}
	public void removeOnLocationChangedListener(OnLocationChangedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		this.locationChangedListeners.remove(listener);
	}
	public void addOnAddressChangedListener(OnAddressChangedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		this.addressChangedListeners.add(listener);
		// A new listener likewise gets the cached address at once, if there is one.
		if(this.address != null)
		{
			listener.addressChanged(this.address);
		}
	}
	public void removeOnAddressChangedListener(OnAddressChangedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		this.addressChangedListeners.remove(listener);
	}
	public void addOnGnssStatusChangedListener(OnGnssStatusChangedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		this.gnssStatusChangedListeners.add(listener);
	}
	public void removeOnGnssStatusChangedListener(OnGnssStatusChangedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		this.gnssStatusChangedListeners.remove(listener);
	}

	@Override
	public void addressChanged(AddressInfo address)
	{
		if(address == null)
		{
			return;
		}
		this.address = address;
		for(OnAddressChangedListener listener : this.addressChangedListeners)
		{
			listener.addressChanged(address);
		}
	}


	@Override
	public void locationChanged(Location gpsPoint, Point mapPoint, boolean noDelete)
	{
		// In test mode, incoming fixes are ignored and listeners get the injected points instead;
		// one side may be null if no transform was set.
		if(isTest)
		{
			for(OnLocationChangedListener listener : this.locationChangedListeners)
			{
				listener.locationChanged(this.gpsPoint, this.mapPoint, noDelete);
			}
			return;
		}

		// A null fix is dropped without notifying, so the cache keeps the last non-null fix.
		if(gpsPoint == null)
		{
			return;
		}
		this.gpsPoint = gpsPoint;
		this.mapPoint = mapPoint;
		for(OnLocationChangedListener listener : this.locationChangedListeners)
		{
			listener.locationChanged(gpsPoint, mapPoint, noDelete);
		}
	}

	/**
	 * Relay handed to the client between start and stop; each callback is forwarded unchanged to
	 * every subscriber in registration order.
	 */
	private OnGnssStatusChangedListener gnssStatusChangedListener = new OnGnssStatusChangedListener()
	{
		@Override
		public void started()
		{
			for(OnGnssStatusChangedListener listener : GpsLocation.this.gnssStatusChangedListeners)
			{
				listener.started();
			}
		}

		@Override
		public void stopped()
		{
			for(OnGnssStatusChangedListener listener : GpsLocation.this.gnssStatusChangedListeners)
			{
				listener.stopped();
			}
		}

		@Override
		public void firstFix(int ttffMillis)
		{
			for(OnGnssStatusChangedListener listener : GpsLocation.this.gnssStatusChangedListeners)
			{
				listener.firstFix(ttffMillis);
			}
		}

		@Override
		public void satelliteStatusChanged(GnssStatus status) {
			// Both satellite-status overloads are relayed, one for GnssStatus and one for
			// GpsStatus objects.
			for(OnGnssStatusChangedListener listener : GpsLocation.this.gnssStatusChangedListeners)
			{
				listener.satelliteStatusChanged(status);
			}
		}

		@Override
		public void satelliteStatusChanged(GpsStatus status)
		{
			for(OnGnssStatusChangedListener listener : GpsLocation.this.gnssStatusChangedListeners)
			{
				listener.satelliteStatusChanged(status);
			}
		}

		@Override
		public void usedInFixCount(int num)
		{
			for(OnGnssStatusChangedListener listener : GpsLocation.this.gnssStatusChangedListeners)
			{
				listener.usedInFixCount(num);
			}
		}
	};
}
