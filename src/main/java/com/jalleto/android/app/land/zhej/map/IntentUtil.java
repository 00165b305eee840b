/*
 * Builds Android Intents that hand work to other installed apps: driving routes in the Gaode or
 * Baidu map app or on the Gaode mobile web page, a read-only document view in WPS, and mail
 * composition. The coordinate builders take WGS-84 values, convert them through PositionUtil (to
 * GCJ-02 for Gaode, then on to BD-09 for Baidu) and splice the results into app-specific URI
 * strings. Most builders first ask isInstallByread whether the target package is present and throw
 * a RuntimeException if it is not. locationNavigation ties these together: it picks Gaode, then
 * Baidu, then the web page, and starts the chosen Intent itself.
 */
package com.jalleto.android.app.land.zhej.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.gps.GpsLocation;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class IntentUtil {
	private static String TAG = "IntentUtil";

	/**
	 * 目标坐标导航，会自动调入本机GPS坐标作为起点
	 */
	@Deprecated
	public static void locationNavigation(Activity activity, Context context,
			double destLongitude, double destLatitude) {
		// When no GPS point is available, no Intent is built and the alert branch below runs
		// instead.
		if (GpsLocation.getInstance(context).getGpsPoint() != null) {
			// 起点
			double longitude = GpsLocation.getInstance(context).getGpsPoint()
					.getLongitude();
			double latitude = GpsLocation.getInstance(context).getGpsPoint()
					.getLatitude();
			Intent intent = null;
			// 导航
			if (IntentUtil.isInstallByread("com.autonavi.minimap")) {
				try {
					// The builder expects raw WGS-84 values and converts them itself, so the GPS
					// values are passed here unconverted.
					intent = IntentUtil.setUpGaodeAppByLoca(longitude,
							latitude, "我的位置", destLongitude, destLatitude,
							"目标位置");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (IntentUtil.isInstallByread("com.baidu.BaiduMap")) {
				try {
					intent = IntentUtil.setUpBaiduAPPByLoca(longitude,
							latitude, "我的位置", destLongitude, destLatitude,
							"目标位置");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The web fallback is given the GPS coordinates converted to GCJ-02 first.
				PositionGps nowGps = PositionUtil.gps84_To_Gcj02(latitude, longitude);
				PositionGps destGps = PositionUtil.gps84_To_Gcj02(destLatitude,
						destLongitude);
				// The converted points are read back with getWgLon and getWgLat. The web page
				// takes each point latitude first, so the builder reorders them.
				intent = IntentUtil.webNavigation_gaode(nowGps.getWgLon(),
						nowGps.getWgLat(), "我的位置", destGps.getWgLon(),
						destGps.getWgLat(), "目标位置");
			}
			activity.startActivity(intent);
		} else {
			// Tells the user GPS positioning is off; the only button dismisses the dialog, so the
			// user has to trigger navigation again.
			DialogUtils.showAlertDialog(activity, "提示", "尚未开启GPS定位，请开启后重试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 打开WPS文档，文件不存在或WPS引用未安装则报错
	 * @param filepath 打开文件路径
	 */
	public static Intent wpsOpenFile(String filepath) throws Exception {
		return wpsOpenFile(new File(filepath));
	}

	/**
	 * 打开WPS文档，文件不存在或WPS引用未安装则报错
	 */
	public static Intent wpsOpenFile(File file) throws Exception {
		// The install check runs before the file check, so when WPS is missing the caller gets the
		// WPS error even for a bad path.
		if (!isInstallByread("cn.wps.moffice_eng")) {
			throw new RuntimeException("没有安装WPS客户端！");
		}
		// A null File is rejected here. The String overload never reaches this point with null,
		// because new File(String) throws NullPointerException on a null path.
		if (file==null||!file.exists()) {
			throw new RuntimeException("文件不存在！");
		}
		// The Bundle extras are read by WPS: read-only mode, send a broadcast on close, and do not
		// clear the buffer, trace or file.
		Intent intent = new Intent();
		// 表示语言为英文版"cn.wps.moffice_eng"
		Bundle bundle = new Bundle();
		// 只读模式打开
		bundle.putString("OpenMode", "ReadOnly");
		// 接受WPS广播
		bundle.putBoolean("SendCloseBroad", true);
		bundle.putBoolean("ClearBuffer", false);

		bundle.putBoolean("ClearTrace", false);
		bundle.putBoolean("ClearFile", false);
		// FLAG_ACTIVITY_NEW_TASK lets the returned Intent be started from a non-Activity Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Targets an explicit activity inside the same package that the install check looks for.
		intent.setClassName("cn.wps.moffice_eng",
				"cn.wps.moffice.documentmanager.PreStartActivity2");
		intent.setData(Uri.fromFile(file));
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 网页版高德目标导航（起点，目标都可自行定义）
	 * 
	 * @param longitude
	 *            起点经度
	 * @param latitude
	 *            起点纬度
	 * @param sourceName
	 *            起点名称
	 * @param destLongitude
	 *            目标经度
	 * @param destLatitude
	 *            目标纬度
	 * @param destName
	 *            目标名称
	 */
	public static Intent webNavigation_gaode(double longitude, double latitude,
			String sourceName, double destLongitude, double destLatitude,
			String destName) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Coordinates are used as given, with no conversion, and names are concatenated without
		// URL encoding. Example: (120.1, 30.2, "A", 120.3, 30.4, "B") yields
		// from=30.2,120.1(A)&to=30.4,120.3(B)&type=0&opt=0&dev=1.
		intent.setData(Uri.parse("http://m.amap.com/?from=" + latitude + ","
				+ longitude + "(" + sourceName + ")&to=" + destLatitude + ","
				+ destLongitude + "(" + destName + ")&type=0&opt=0&dev=1"));
		return intent;
	}

	/**
	 * 网页版高德坐标模式
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param name
	 *            标注名称
	 */
	public static Intent webLocation_gaode(double longitude, double latitude,
			String name) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Uses the same latitude-then-longitude order as the route page, with the name appended as
		// given.
		intent.setData(Uri.parse("http://m.amap.com/?q=" + latitude + ","
				+ longitude + "&name=" + name + "&dev=1"));
		return intent;
	}

	/**
	 * 目标地名高德导航（起点，终点均为地名）
	 * 
	 * @param sourceName
	 *            起点地名
	 * @param destName
	 *            终点地名
	 */
	public static Intent setUpGaodeAppByName(String sourceName, String destName)
			throws Exception {
		// Throws RuntimeException when the Gaode app is not installed, so callers get no
		// Intent.
		if (!IntentUtil.isInstallByread("com.autonavi.minimap")) {
			throw new RuntimeException("没有安装高德地图客户端！");
		}
		// Only the data URI is set; the androidamap route carries the start and end place names in
		// sname and dname.
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("androidamap://route?sourceApplication=softname&sname="
						+ sourceName + "&dname=" + destName + "&dev=0&m=0&t=1"));
		return intent;
	}

	/**
	 * 目标坐标经高德导航（起点，终点均为可自定义坐标）传入的是84坐标，自动转换为火星坐标（国内适用）
	 */
	public static Intent setUpGaodeAppByLoca(double longitude, double latitude,
			String sourceName, double destLongitude, double destLatitude,
			String destName) throws Exception {
		// 起点转换为火星坐标
		PositionGps nowGps = PositionUtil.gps84_To_Gcj02(latitude, longitude);
		longitude = nowGps.getWgLon();
		latitude = nowGps.getWgLat();
		// 目标转换为火星坐标
		PositionGps destGps = PositionUtil.gps84_To_Gcj02(destLatitude,
				destLongitude);
		destLongitude = destGps.getWgLon();
		destLatitude = destGps.getWgLat();
		if (!IntentUtil.isInstallByread("com.autonavi.minimap")) {
			throw new RuntimeException("没有安装高德地图客户端！");
		}
		Intent intent = new Intent();
		// The converted GCJ-02 values have overwritten the parameters, so slat/slon and dlat/dlon
		// carry converted coordinates.
		intent.setData(Uri
				.parse("androidamap://route?sourceApplication=softname&slat="
						+ latitude + "&slon=" + longitude + "&sname="
						+ sourceName + "&dlat=" + destLatitude + "&dlon="
						+ destLongitude + "&dname=" + destName
						+ "&dev=0&m=0&t=1"));
		return intent;
	}

	/**
	 * 目标坐标经高德导航（起点为本机坐标，终点为传入的可自定义坐标）传入的是84坐标，自动转换为火星坐标（国内适用）
	 */
	public static Intent setUpGaodeAppByMine(double longitude, double latitude,
			String destName) throws Exception {
		// 目标转换为火星坐标
		PositionGps destGps = PositionUtil.gps84_To_Gcj02(latitude, longitude);
		longitude = destGps.getWgLon();
		latitude = destGps.getWgLat();
		if (!IntentUtil.isInstallByread("com.autonavi.minimap")) {
			throw new RuntimeException("没有安装高德地图客户端！");
		}
		Intent intent = new Intent();
		// sname is fixed to 我的位置 and no slat/slon is sent, so the Gaode app supplies the start
		// point itself.
		intent.setData(Uri
				.parse("androidamap://route?sourceApplication=softname&sname=我的位置"
						+ "&dlat=" + latitude + "&dlon=" + longitude + "&dname="
						+ destName + "&dev=0&m=0&t=1"));
		return intent;
	}

	/**
	 * 目标地名百度导航（起点，终点均为地名）
	 */
	public static Intent setUpBaiduAPPByName(String sourceName, String destName)
			throws Exception {
		if (!IntentUtil.isInstallByread("com.baidu.BaiduMap")) {
			throw new RuntimeException("没有安装百度地图客户端！");
		}
		// The fragment names the bdapp scheme and the Baidu package, and Intent.parseUri turns the
		// whole string into an Intent aimed at that package. On URISyntaxException the stack trace
		// is printed and null is returned.
		String url = "intent://map/direction?origin=" + sourceName
				+ "&destination=" + destName
				+ "&mode=driving&src=yourCompanyName|yourAppName"
				+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		Intent intent = null;
		try {
			intent = Intent.parseUri(url, 0);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * 目标坐标百度导航（起点，终点均为可自定义坐标）传入是84坐标，自动转换为百度坐标（国内适用）
	 */
	public static Intent setUpBaiduAPPByLoca(double longitude, double latitude,
			String sourceName, double destLongitude, double destLatitude,
			String destName) throws Exception {
		// 起点转换为百度坐标
		PositionGps nowGps = gps84Tobaidu09(longitude, latitude);
		longitude = nowGps.getWgLon();
		latitude = nowGps.getWgLat();
		// 目标坐标转换为百度坐标
		PositionGps destGps = gps84Tobaidu09(destLongitude, destLatitude);
		destLongitude = destGps.getWgLon();
		destLatitude = destGps.getWgLat();
		if (!IntentUtil.isInstallByread("com.baidu.BaiduMap")) {
			throw new RuntimeException("没有安装百度地图客户端！");
		}
		// Each point is written as latlng:lat,lon|name:X using the BD-09 values, and the travel
		// mode is fixed to driving.
		String url = "intent://map/direction?origin=latlng:" + latitude + ","
				+ longitude + "|name:" + sourceName + "&destination=latlng:"
				+ destLatitude + "," + destLongitude + "|name:" + destName
				+ "&mode=driving&src=yourCompanyName|yourAppName"
				+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		Intent intent = null;
		try {
			intent = Intent.parseUri(url, 0);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * 目标坐标百度导航（起点为本机坐标，终点为传入的可自定义坐标）传入是84坐标，自动转换为百度坐标（国内适用）
	 */
	public static Intent setUpBaiduAPPByMine(double longitude, double latitude,
			String destName) throws Exception {
		// 目标坐标转换为百度坐标
		PositionGps destGps = gps84Tobaidu09(longitude, latitude);
		longitude = destGps.getWgLon();
		latitude = destGps.getWgLat();
		if (!IntentUtil.isInstallByread("com.baidu.BaiduMap")) {
			throw new RuntimeException("没有安装百度地图客户端！");
		}
		// The origin is the text 我的位置 rather than coordinates, so Baidu resolves the start point
		// itself.
		String url = "intent://map/direction?origin=我的位置" + "&destination=latlng:"
				+ latitude + "," + longitude + "|name:" + destName
				+ "&mode=driving&src=yourCompanyName|yourAppName"
				+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		Intent intent = null;
		try {
			intent = Intent.parseUri(url, 0);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * 通过包管理器判断软件是否已安装
	 * 
	 * @param packageName
	 *            app包名
	 */
	public static boolean isInstallByread(String packageName) {
		// The package must be listed under <queries> in the manifest to be visible on Android 11+.
		return AppUtils.isInstallApp(AppData.getContext(), packageName);
	}

	/**
	 * 84转百度09坐标
	 */
	private static PositionGps gps84Tobaidu09(double longitude, double latitude) {
		// 先转换为火星坐标，再转换为百度坐标
		PositionGps nowGps = PositionUtil.gps84_To_Gcj02(latitude, longitude);
		nowGps = PositionUtil.gcj02_To_Bd09(nowGps.getWgLat(),
				nowGps.getWgLon());
		return nowGps;
	}

	/**
	 * 指定系统邮件发送
	 * 
	 * @param subject
	 *            主题
	 * @param text
	 *            内容
	 * @param address
	 *            收件人邮箱地址
	 * @param attach
	 *            邮件附件
	 */
	public static Intent sendToEmail(String subject, String text,
			String address, File attach) {
		// ACTION_SENDTO with a mailto: URI narrows the handlers to mail apps. The address is
		// appended without encoding.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// attach must not be null, because toString is called on it to build the attachment URI.
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///" + attach.toString()));
		return intent;
	}

	/**
	 * 第三方邮件发送
	 * 
	 * @param subject
	 *            主题
	 * @param text
	 *            内容
	 * @param address
	 *            收件人邮箱地址
	 * @param attach
	 *            邮件附件（未使用）
	 */
	public static Intent sendEmail(String subject, String text, String address,
			File attach) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in a one-element
		// array.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent.createChooser(intent, "Choose Email Client");
		return intent;
	}

	/**
	 * 第三方邮件发送（可多附件）
	 * 
	 * @param subject
	 *            主题
	 * @param text
	 *            内容
	 * @param address
	 *            收件人邮箱地址
	 * @param attach
	 *            邮件附件
	 */
	public static Intent sendMultipleEmail(String subject, String text,
			String address, File attach) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The single attachment is wrapped in a list because ACTION_SEND_MULTIPLE reads
		// EXTRA_STREAM as an ArrayList of Uris.
		ArrayList<Uri> list = new ArrayList<Uri>();
		list.add(Uri.parse("file:///" + attach.toString()));
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
		intent.setType("image/*");
		intent.setType("message/rfc882");
		Intent.createChooser(intent, "Choose Email Client");
		return intent;
	}
}
