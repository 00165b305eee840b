/*
 * Hosts an ArcGIS map inside a ViewGroup and loads its configuration from a SQLite database. The
 * constructors inflate a layout holding a MapView and a scale bar, wrap them in a MapHelper, and
 * take the configuration database name from a constructor argument or an XML attribute. create,
 * replace and setConfig open that database, optionally on a background thread, and build the
 * GMapConfig and its config manager. They then build the setting and query objects and have the
 * config manager load the map into the ArcMapHelper. The getters throw until loading has
 * succeeded, rethrowing the stored load error when there is one. When the map reports loaded
 * through mapLoaded, the "initScale" and "initViewpoint" settings set the scale limits and the
 * initial extent.
 */
package com.jalleto.android.lib.esri;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.BackgroundGrid;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.SizeUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.esri.ArcMapHelper;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.callback.OnCustomMapLoadCallback;
import com.jalleto.android.core.esri.callback.OnMapLoadedListener;
import com.jalleto.android.core.esri.view.MapScaleView;
import com.jalleto.android.lib.esri.bean.GMapSetting;
import com.jalleto.android.lib.esri.core.CoreGMapConfigManager;
import com.jalleto.android.lib.esri.core.GMapConfig;
import com.jalleto.android.lib.esri.exception.LibEsriException;
import com.jalleto.android.lib.esri.setting.IGMapSetting;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图主控件
 */
public class GMapView extends ViewGroup implements OnMapLoadedListener {

    private static final String TAG = "GMapView";
    public static boolean DEBUG = false;
    public static String DEBUG_RESULT_FILE_MULTI_QUERY = "";
    public static String DEBUG_RESULT_FILE_SINGLE_QUERY = "";
    public static String DEBUG_RESULT_FILE_KEYWORD_SEARCH = "";
    public static String DEBUG_RESULT_FILE_REST_GET = "";
    /** 地图服务地址（服务器设置中的gmap），在线服务的相对地址（REST_URL）以它为前缀 */
    public static String SERVER_URL = null;
    /**
     * Manifest meta-data key for the runtime license, read in initViews only when
     * AppData.APP_KEY_ESRI_LICENSE is null.
     */
    private static final String KEY_LICENSE = "com.jalleto.android.esri.license";
    /**
     * Manifest meta-data key read as a boolean in initViews; when the key is absent the value
     * defaults to true.
     */
    private static final String KEY_CHECK_SSL = "com.jalleto.android.esri.ssl.check";
    /**
     * 数据库地图配置管理
     */
    private GMapConfigManager mapConfigManager;
    /**
     * 地图配置信息
     */
    private GMapConfig mapConfig;
    /**
     * 地图辅助类
     */
    private MapHelper mapHelper;
    /**
     * 配置数据库
     */
    private IGMobileSqliteDao mobileSqliteDao;
    /**
     * 地图设置
     */
    private IGMapSetting gmapSetting;
    /**
     * 查询
     */
    private IGMapQuery gmapQuery;

    /**
     * Set by the dbName constructor, by the dbConfigName XML attribute, or by replace and
     * setConfig. create does nothing while it is null, and setConfig compares new names against
     * it.
     */
    private String configDbName;

    /**
     * Stored by setConfig and run at the end of the map load in both create and replace, so it
     * also runs after later reloads until setConfig replaces it.
     */
    private Runnable configLoadedRunnable;

    /**
     * Handed to the ArcMapHelper only inside create, so a callback set after create takes effect
     * only on the next create.
     */
    private OnCustomMapLoadCallback customMapLoadCallback;

    /**
     * 初始化错误
     */
    private RuntimeException exception;

    /**
     * @param context 应用上下文
     */
    public GMapView(Context context) {
        super(context);
        // The inflater comes from the application context, so the inflated child views do not use
        // this view's context theme.
        initViews(LayoutInflater.from(context.getApplicationContext()));
    }

    public GMapView(Context context, String dbName) {
        super(context);
        initViews(LayoutInflater.from(context.getApplicationContext()));
        // The name is only stored here; nothing loads until create() or setConfig is called.
        this.configDbName = dbName;
    }

    /**
     * xml控件加载的基础构造
     *
     * @param context 上下文
     * @param attrs   参数列表
     */
    public GMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(LayoutInflater.from(context.getApplicationContext()));
        // Runs after initViews, so a missing dbConfigName attribute leaves configDbName null and
        // create() returns early.
        initAttrs(attrs);
    }

    @SuppressWarnings("unused")
    public GMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(LayoutInflater.from(context.getApplicationContext()));
        initAttrs(attrs);
    }

    /**
     * 配置加载完成后初始化地图操作控件
     */
    private void initMapControl() {
        // Needs mapConfig and mapConfigManager from initDbMapConfig. The setting object is built
        // first because the query object is constructed with it, and getMobileSqliteDao throws if
        // the database was never opened.
        this.gmapSetting = new GMapSettingImpl(getMapConfig().getGMapSettingList());
        this.gmapQuery = new GMapQueryImpl(mapHelper, getMapConfigManager(), getMobileSqliteDao(), gmapSetting);
    }

    /**
     * 获取地图设置控件
     *
     * @return 地图设置控件
     */
    public IGMapSetting getGmapSetting() {
        if (gmapSetting == null) {
            // The stored load error takes priority, so a caller sees why loading failed rather
            // than a generic not-created message.
            throw exception == null ? new LibEsriException(getContext().getString(R.string.lib_esri_exception_not_create)) : exception;
        }
        return gmapSetting;
    }

    /**
     * 获取查询方法
     *
     * @return 查询接口
     */
    public IGMapQuery getGmapQuery() {
        if (gmapQuery == null) {
            throw exception == null ? new LibEsriException(getContext().getString(R.string.lib_esri_exception_not_create)) : exception;
        }
        return gmapQuery;
    }

    /**
     * 获取地图配置管理方法
     *
     * @return 配置加载方法
     */
    public GMapConfigManager getMapConfigManager() {
        if (mapConfigManager == null) {
            throw exception == null ? new LibEsriException(getContext().getString(R.string.lib_esri_exception_not_create)) : exception;
        }
        return mapConfigManager;
    }

    /**
     * 系统配置数据库
     *
     * @return 数据库操作
     */
    public IGMobileSqliteDao getMobileSqliteDao() {
        if (mobileSqliteDao == null) {
            // Uses the application-wide AppData context for the message, unlike the other getters,
            // which use the view's context.
            throw exception == null ? new LibEsriException(AppData.getContext().getString(R.string.lib_esri_exception_not_map_sqlite_dao)) : exception;
        }
        return mobileSqliteDao;
    }

    /**
     * 获取地图操作辅助类
     *
     * @return 地图辅助控件
     */
    public MapHelper getMapHelper() {
        // No null check: every constructor creates mapHelper through initViews, so this returns
        // the same instance for the life of the view.
        return mapHelper;
    }

    /**
     * 自定义view初始化
     */
    private void initViews(LayoutInflater inflater) {
        String license;
        // The license set in AppData overrides the manifest meta-data; if both are missing the
        // license is null.
        if (AppData.APP_KEY_ESRI_LICENSE != null) {
            license = AppData.APP_KEY_ESRI_LICENSE;
        } else {
            license = AppUtils.getMetaDataString(getContext(), KEY_LICENSE, null);
        }
        boolean licenseCheck = false;
        // An empty or null license skips setLicense and leaves licenseCheck false; a failing
        // setLicense is printed and also leaves it false.
        if (!TextUtils.isEmpty(license)) {
            try {
                ArcGISRuntimeEnvironment.setLicense(license);
                licenseCheck = true;
            } catch (Exception e) {
                licenseCheck = false;
                e.printStackTrace();
            }
        }
        boolean checkSSL = AppUtils.getMetaDataBoolean(getContext(), KEY_CHECK_SSL, true);
        if (!checkSSL) {
            disableSSLCertificateValidation();
        }
        // Inflated without a root and added once at the end of this method, so this view always
        // holds a single child laid out by onMeasure and onLayout.
        View mView = inflater.inflate(R.layout.lib_esri_view_gmap, null, false);
        MapView mapView = mView.findViewById(R.id.mapViewLibEsri);
        mapView.setAttributionTextVisible(false);
        RelativeLayout mapOtherLayout = mView.findViewById(R.id.layoutScaleLibEsri);
        MapScaleView mapScaleView = initMapScaleView(mapOtherLayout);
        // This view is passed in and implements OnMapLoadedListener, which is how mapLoaded below
        // gets called.
        mapHelper = new MapHelper(mapView, mapScaleView, this);
        mapHelper.init();
        // Only a licensed runtime zeroes the map view's top and bottom margins; otherwise the
        // margins from the layout stay.
        if (licenseCheck) {
            RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            mapParams.topMargin = 0;
            mapParams.bottomMargin = 0;
            mapView.setLayoutParams(mapParams);
        }

        // White grid lines of zero width on a white background, so areas without map data show
        // plain white.
        BackgroundGrid backgroundGrid = new BackgroundGrid();
        backgroundGrid.setColor(Color.WHITE);
        backgroundGrid.setGridLineColor(Color.WHITE);
        backgroundGrid.setGridLineWidth(0);
        mapView.setBackgroundGrid(backgroundGrid);

        addView(mView);
    }

    /**
     * 忽略SSL验证
     */
    private void disableSSLCertificateValidation() {
        // 忽略验证
        AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler() {
            @Override
            public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge authenticationChallenge) {
                return null;
            }
        });
        //Create a new trust manager that trust all certificates
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    }
                }
        };
        // Activate the new trust manager
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultHostnameVerifier((arg0, arg1) -> {
                return true;
            });
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化比例尺
     *
     * @param mapLayoutScale 比例尺布局
     * @return 比例尺布局
     */
    private MapScaleView initMapScaleView(RelativeLayout mapLayoutScale) {
        // The scale bar gets its own RelativeLayout that fills the scale layout, so its rules
        // place it in the bottom end corner with 6dp margins on every side.
        RelativeLayout scaleLayout = new RelativeLayout(getContext());
        mapLayoutScale.addView(scaleLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int margin = SizeUtils.dp2px(getContext(), 6);
        // 比例尺位置
        MapScaleView mapScaleView = new MapScaleView(getContext());
        RelativeLayout.LayoutParams scaleViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scaleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        scaleViewParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        scaleViewParams.setMargins(margin, margin, margin, margin);
        scaleLayout.addView(mapScaleView, scaleViewParams);
        return mapScaleView;
    }

    /**
     * 属性设置
     *
     * @param attrs 属性列表
     */
    private void initAttrs(AttributeSet attrs) {
        // getString returns null when dbConfigName is not set in XML.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GMapView);
        // 加载文本
        configDbName = ta.getString(R.styleable.GMapView_dbConfigName);
        // 回收内存
        ta.recycle();
    }

    /**
     * 配置信息加载
     */
    private void initDbMapConfig(String dbName, Boolean multithreading, Runnable runnable) {
        // An empty name only logs. The runnable does not run and exception is not set, so the
        // getters keep throwing the generic not-created error.
        if (TextUtils.isEmpty(dbName)) {
            LogUtils.e(TAG, "Db name is empty!");
            return;
        }
        // multithreading is a Boolean that is unboxed here, so passing null throws a
        // NullPointerException.
        if (multithreading) {
            // The database work runs on a worker thread and this method returns at once, before
            // any configuration exists; callers must use the runnable to act on the result.
            ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) throws Exception {
                    mobileSqliteDao = new GMobileSqliteDao(getContext(), dbName);
                    // 数据库初始化
                    mobileSqliteDao.initDatabase();
                    // Nine lists are read from the database and passed to GMapConfig in this fixed
                    // order.
                    mapConfig = new GMapConfig(mobileSqliteDao.queryBaseMapInfoList(), mobileSqliteDao.queryLayerTreeList(), mobileSqliteDao.queryLayerTreeRelateList(), mobileSqliteDao.queryLayerTreeBusinessRel(), mobileSqliteDao.queryLayerTableRelationList(), mobileSqliteDao.queryOfflineMapList(), mobileSqliteDao.queryOnlineServiceList(), mobileSqliteDao.queryModuleList(), mobileSqliteDao.querySettingList());
                    mapConfigManager = new CoreGMapConfigManager(AppData.getContext(), getMapConfig());
                    return null;
                }
            }, new ThreadRunUtils.OnResultOK<Void>() {
                @Override
                public void onResultOK(Void aVoid) {
                    // On success any earlier load error is cleared before the follow-up runnable
                    // runs.
                    exception = null;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, new ThreadRunUtils.OnResultError() {
                @Override
                public void onResultError(Exception e) {
                    LogUtils.e(TAG, "Init db map config error!", e);
                    // On failure the runnable is skipped. Fields assigned before the error, such
                    // as mobileSqliteDao, keep their new values.
                    exception = new RuntimeException("数据库配置加载异常", e);
                }
            });
            return;
        }
        // The synchronous path does the same steps on the calling thread. The runnable runs inside
        // this try, so an exception from it (for example from loadMap) is also stored as a
        // configuration load error.
        try {
            mobileSqliteDao = new GMobileSqliteDao(getContext(), dbName);
            // 数据库初始化
            mobileSqliteDao.initDatabase();
            mapConfig = new GMapConfig(mobileSqliteDao.queryBaseMapInfoList(), mobileSqliteDao.queryLayerTreeList(), mobileSqliteDao.queryLayerTreeRelateList(), mobileSqliteDao.queryLayerTreeBusinessRel(), mobileSqliteDao.queryLayerTableRelationList(), mobileSqliteDao.queryOfflineMapList(), mobileSqliteDao.queryOnlineServiceList(), mobileSqliteDao.queryModuleList(), mobileSqliteDao.querySettingList());
            mapConfigManager = new CoreGMapConfigManager(AppData.getContext(), getMapConfig());
            exception = null;
            if (runnable != null) {
                runnable.run();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Init db map config error!", e);
            exception = new RuntimeException("数据库配置加载异常", e);
        }
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    public GMapConfig getMapConfig() {
        // Never returns null: when no configuration was loaded it logs, then creates and keeps an
        // empty GMapConfig.
        if (mapConfig == null) {
            LogUtils.e(TAG, "No map config error!");
            mapConfig = new GMapConfig();
        }
        return mapConfig;
    }

    /**
     * 添加地图加载完成事件
     *
     * @param runnable 地图加载完成要处理的事件
     */
    public void addOnMapLoadedListener(OnMapLoadedListener runnable) {
        // Delegates to MapHelper; listeners can be added before create because mapHelper exists
        // from construction.
        mapHelper.addOnMapLoadedListener(runnable);
    }

    /**
     * 移除地图加载完成事件
     *
     * @param runnable 地图加载完成要处理的事件
     */
    public void removeOnMapLoadedListener(OnMapLoadedListener runnable) {
        mapHelper.removeOnMapLoadedListener(runnable);
    }

    /**
     * 创建地图,加载配置信息,处理地图显示
     */
    public void create() {
        create(false);
    }

    /**
     * 创建地图,加载配置信息,处理地图显示
     *
     * @param multithreading 是否多线程
     */
    public void create(final Boolean multithreading) {
        // Only null is rejected here; an empty name is passed on, and initDbMapConfig logs it and
        // returns.
        if (configDbName == null) {
            LogUtils.e("无效的配置信息");
            return;
        }
        // Order: configuration loaded, then setting and query objects built, then the custom
        // callback attached, then the map loaded. mapHelper.create and configLoadedRunnable run
        // only after loadMap calls back.
        initDbMapConfig(configDbName, multithreading, new Runnable() {
            @Override
            public void run() {
                initMapControl();
                // 配置数据读取并创建控件
                ArcMapHelper arcMapHelper = mapHelper.getArcMapHelper();
                arcMapHelper.setCustomMapLoadCallback(customMapLoadCallback);
                mapConfigManager.loadMap(arcMapHelper, new Runnable() {
                    @Override
                    public void run() {
                        // 地图初始化
                        mapHelper.create();
                        if (configLoadedRunnable != null) {
                            configLoadedRunnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载配置信息,替换地图显示
     *
     * @param dbName 配置信息数据库名称
     */
    public void replace(String dbName) {
        replace(dbName, false);
    }

    /**
     * 加载配置信息,替换地图显示
     *
     * @param dbName         配置信息数据库名称
     * @param multithreading 是否多线程
     */
    public void replace(String dbName, final Boolean multithreading) {
        // The name is stored before loading, so it changes even when the load fails, and a later
        // setConfig with the same name does not retry.
        this.configDbName = dbName;
        initDbMapConfig(dbName, multithreading, new Runnable() {
            @Override
            public void run() {
                // Rebuilds the manager from the config that initDbMapConfig has just read.
                mapConfigManager = new CoreGMapConfigManager(AppData.getContext(), getMapConfig());
                // Keeps the previous query object before initMapControl replaces gmapQuery; if
                // there is none yet, getGmapQuery throws here.
                IGMapQuery igMapQuery = getGmapQuery();
                //初始化
                initMapControl();
                //替换配置
                ((GMapQueryImpl) gmapQuery).replaceConfig((GMapQueryImpl) igMapQuery);
                // 清理地图数据
                mapHelper.clearMap();
                // 配置数据读取并创建控件
                mapConfigManager.loadMap(mapHelper.getArcMapHelper(), new Runnable() {
                    @Override
                    public void run() {
                        // 地图初始化
                        mapHelper.resetMap();
                        if (configLoadedRunnable != null) {
                            configLoadedRunnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Read only by create, so it does not affect replace.
     */
    public void setCustomMapLoadCallback(OnCustomMapLoadCallback customMapLoadCallback) {
        this.customMapLoadCallback = customMapLoadCallback;
    }

    /**
     * 加载配置信息
     *
     * @param dbName                地图配置数据库
     * @param configLoadedCatchable 地图配置加载完成后执行
     */
    public void setConfig(String dbName, Runnable configLoadedCatchable) {
        setConfig(dbName, false, configLoadedCatchable);
    }

    /**
     * 加载配置信息
     *
     * @param dbName         地图配置数据库
     * @param multithreading 是否多线程
     * @param runnable       地图配置加载完成后执行
     */
    public void setConfig(String dbName, Boolean multithreading, Runnable runnable) {
        // A null name is ignored entirely, and the runnable is not stored.
        if (dbName == null) {
            return;
        }
        // Stored before loading starts, replacing any earlier runnable, and used by this load and
        // all later ones.
        this.configLoadedRunnable = runnable;
        if (this.configDbName == null) {
            this.configDbName = dbName;
            create(multithreading);
        } else {
            // A substring test, not equality: with current "city_config.db" and new "config.db",
            // contains is true and nothing reloads, though the runnable has already been stored.
            if (!this.configDbName.contains(dbName)) {
                replace(dbName, multithreading);
            }
        }
    }

    @Override
    public void mapLoaded() {
        // Returns until initMapControl has built both objects, so a load event before the
        // configuration is ready is ignored.
        if (gmapSetting == null || gmapQuery == null) {
            return;
        }
        // 读取地图模型
        mapConfigManager.loadDataModel(mapHelper.getQueryHelper());
        // 设置默认视图
        if (mapHelper.getMapView().getMap() == null) {
            return;
        }
        // Each bound is applied only when it is not NaN, so {"min": 5000} sets only the minimum
        // scale.
        double[] scaleArray = getInitScaleInfo();
        if (scaleArray != null) {
            if (!Double.isNaN(scaleArray[0])) {
                mapHelper.getMapView().getMap().setMinScale(scaleArray[0]);
            }
            if (!Double.isNaN(scaleArray[1])) {
                mapHelper.getMapView().getMap().setMaxScale(scaleArray[1]);
            }
        }
        // Without a complete "initViewpoint" setting, no initial viewpoint or full extent is set.
        Envelope formalEnvelope = getInitEnvelope();
        if (formalEnvelope == null) {
            return;
        }
        mapHelper.getMapView().getMap().setInitialViewpoint(new Viewpoint(formalEnvelope));
        mapHelper.setFullEnvelope(formalEnvelope);
        // getHandler is null while the view is not attached to a window. The initial viewpoint and
        // full extent are kept, but the view is not moved to them.
        if (getHandler() == null) {
            return;
        }
        // The completion runnable is empty, so nothing depends on when the move finishes.
        mapHelper.getViewpointHelper().setViewpointAsync(formalEnvelope, false, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private Envelope getInitEnvelope() {
        if (this.gmapSetting == null) {
            return null;
        }
        // Expects JSON with minx, miny, maxx and maxy. For
        // {"minx":0,"miny":0,"maxx":100,"maxy":50} it builds a 100 by 50 envelope; any missing key
        // gives null.
        GMapSetting setting = gmapSetting.getSettingByKey("initViewpoint");
        if (setting == null) {
            return null;
        }
        String settingStr = setting.getSettingValue();
        if (TextUtils.isEmpty(settingStr)) {
            return null;
        }
        try {
            JSONObject settingObj = new JSONObject(settingStr);
            double minX = settingObj.optDouble("minx", Double.NaN);
            double minY = settingObj.optDouble("miny", Double.NaN);
            double maxX = settingObj.optDouble("maxx", Double.NaN);
            double maxY = settingObj.optDouble("maxy", Double.NaN);
            if (Double.isNaN(minX) || Double.isNaN(minY) || Double.isNaN(maxX) || Double.isNaN(maxY)) {
                return null;
            } else {
                // The envelope uses the spatial reference of the current ArcMap, so the
                // coordinates must be in that system.
                return new Envelope(minX, minY, maxX, maxY, mapHelper.getArcMapHelper().getArcMap().getSpatialReference());
            }
        } catch (JSONException e) {
            // Malformed JSON is logged with the setting key and its raw value, and no envelope is
            // returned.
            LogUtils.e(TAG, getContext().getString(R.string.lib_esri_config_error, "initViewpoint", settingStr), e);
            return null;
        }
    }

    private double[] getInitScaleInfo() {
        if (this.gmapSetting == null) {
            return null;
        }
        GMapSetting setting = gmapSetting.getSettingByKey("initScale");
        if (setting == null) {
            return null;
        }
        String settingStr = setting.getSettingValue();
        if (TextUtils.isEmpty(settingStr)) {
            return null;
        }
        try {
            JSONObject settingObj = new JSONObject(settingStr);
            // Missing keys become NaN, and any parseable value always gives a two-element array
            // {min, max}; mapLoaded skips NaN entries.
            double min = settingObj.optDouble("min", Double.NaN);
            double max = settingObj.optDouble("max", Double.NaN);
            return new double[]{min, max};
        } catch (JSONException e) {
            LogUtils.e(TAG, getContext().getString(R.string.lib_esri_config_error, "initScale", settingStr), e);
            return null;
        }
    }

    /**
     * Forwards the lifecycle call to MapHelper; call it from the host's resume.
     */
    public void resume() {
        mapHelper.resume();
    }

    /**
     * Forwards the lifecycle call to MapHelper; call it from the host's pause.
     */
    public void pause() {
        mapHelper.pause();
    }

    /**
     * 销毁主控件
     */
    public void destroy() {
        // Same as destroy(true).
        destroy(true);
    }

    public void destroy(boolean localOnly) {
        // localOnly reaches MapHelper as true only when the map view is visible. All children are
        // removed afterwards, but mapHelper is still held.
        mapHelper.destroy(localOnly && mapHelper.getMapView().getVisibility() == View.VISIBLE);
        removeAllViews();
    }

    /**
     * 测量所有非GONE的子视图,
     * 并通过resolveSize确定本视图的宽度与高度
     *
     * @param widthMeasureSpec  xml中或代码中设置的宽度
     * @param heightMeasureSpec xml中或代码中设置的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These stay zero because children are measured without adding their sizes. With
        // wrap_content and no padding the view resolves to 0, so it needs an exact or match_parent
        // size from its parent.
        int maxWidth = 0;
        int maxHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Measure the child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    /**
     * GMapView控件主要是用来作为加载其他地图控件的“容器盒子”
     * 本身不提供地图实现
     * 所以返回的布局应当是其子视图的布局
     *
     * @param changed 当前视图大小变化
     * @param l       左边距偏移
     * @param t       上边距偏移
     * @param r       右边距偏移
     * @param b       下边距偏移
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 子视图的数量
        int childCount = super.getChildCount();
        // Each visible child is placed at the top-left padding corner with its measured size; the
        // l, t, r and b arguments are not used.
        for (int i = 0; i != childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int leftPadding = getPaddingLeft();
            int topPadding = getPaddingTop();
            // 重新确定子视图的大小与坐标
            child.layout(leftPadding, topPadding, leftPadding
                    + child.getMeasuredWidth(), topPadding + child.getMeasuredHeight());
        }
    }
}
