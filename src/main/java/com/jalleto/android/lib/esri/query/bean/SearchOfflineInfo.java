/*
 * A search hit from local data, built either from a quick-locate record or from a QueryResultInfo
 * with a search-type configuration. Title and content are fixed at construction; on each read,
 * every space-separated search term in them is wrapped in red bold HTML font tags. Quick-locate
 * hits give a point from their X and Y and have no detail. Query-result hits give their stored
 * geometry and load their detail fields from the sqlite dao by model name, caching the list under
 * the QueryLayerResult class lock.
 */
package com.jalleto.android.lib.esri.query.bean;

import android.text.TextUtils;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.esri.query.QueryResultInfo;
import com.jalleto.android.core.esri.utils.EsriCalculateUtils;
import com.jalleto.android.lib.esri.bean.GMapFieldControl;
import com.jalleto.android.lib.esri.bean.GMapQuickLocate;
import com.jalleto.android.lib.esri.query.OnSearchGeometryListener;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果信息 数据结构
 */
public class SearchOfflineInfo extends SearchInfo {
	private String searchContent;
	private QueryResultInfo queryResult;
	private IGMobileSqliteDao mobileSqliteDao;
	private List<QueryFieldInfo> fieldList;
	private GMapQuickLocate quickLocate;

	public SearchOfflineInfo(String searchContent, GMapQuickLocate quickLocate) {
		super(quickLocate.getId(),
				quickLocate.getDataType(),
				quickLocate.getTitle(),
				quickLocate.getContent());
		this.searchContent = searchContent;
		this.quickLocate = quickLocate;
	}

	/**
	 * Title and content come from static helpers because they must be ready for the super
	 * constructor call.
	 */
	public SearchOfflineInfo(String searchContent, QueryResultInfo queryResult, SearchTypeInfo typeInfo, IGMobileSqliteDao dao) {
		super(queryResult.getFeatid(),
				typeInfo.getAlias(),
				getTitle(queryResult, typeInfo),
				getContent(queryResult, typeInfo));
		this.searchContent = searchContent;
		this.queryResult = queryResult;
		this.mobileSqliteDao = dao;
	}


	@Override
	public String getTitle() {
		// The text is split on single spaces, so "Park  Road" gives "Park", "" and "Road", and the
		// empty piece is skipped. A string of only spaces gives an empty array and the plain
		// title. Each term is replaced in turn: searching "Park" in "Park Road" gives <font
		// color='red'><strong>Park</strong></font> Road.
		String[] searchArray = searchContent.split(" ");
		if (searchArray.length == 0) {
			return super.getTitle();
		}
		String title = super.getTitle();
		for (String search : searchArray) {
			// 连续空格拆分出的空串不做高亮
			if (search.isEmpty()) {
				continue;
			}
			title = title.replace(search,
					"<font color='red'><strong>" + search + "</strong></font>");
		}
		return title;
	}

	@Override
	public String getContent() {
		// Same highlighting as getTitle, applied to the content text.
		String[] searchArray = searchContent.split(" ");
		if (searchArray.length == 0) {
			return super.getContent();
		}
		String content = super.getContent();
		for (String search : searchArray) {
			// 连续空格拆分出的空串不做高亮
			if (search.isEmpty()) {
				continue;
			}
			content = content.replace(search,
					"<font color='red'><strong>" + search + "</strong></font>");
		}
		return content;
	}

	public Geometry getGeometry() {
		if (quickLocate != null) {
			//如果有X Y数据
			double x = quickLocate.getX();
			double y = quickLocate.getY();
			// The point is built from the raw X and Y, with no spatial reference set.
			return new Point(x, y);
		} else if (queryResult != null) {
			return queryResult.getGeometry();
		}
		return null;
	}

	/**
	 * Calls the listener at once on the calling thread, since the geometry is already held
	 * locally.
	 */
	@Override
	public void getGeometry(final OnSearchGeometryListener resultListener) {
		if (resultListener != null) {
			resultListener.onResultOk(getGeometry());
		}
	}

	@Override
	public Point getPoint() {
		Geometry geometry = getGeometry();
		if (geometry == null) {
			return null;
		}
		return EsriCalculateUtils.getGeometryCenter(geometry);
	}

	@Override
	public boolean hasDetail() {
		// Only query-result hits have attribute detail to show.
		return quickLocate == null;
	}

	@Override
	public List<QueryFieldInfo> getFieldList() {
		// Quick-locate hits, and hits without a dao, get a new empty list on each call instead of
		// null.
		if (queryResult == null) {
			return new ArrayList<>();
		}
		if (mobileSqliteDao == null) {
			return new ArrayList<>();
		}
		if (fieldList == null) {
			synchronized (QueryLayerResult.class) {
				if (fieldList == null) {
					fieldList = fieldControl2FieldInfo(mobileSqliteDao.queryFieldInfoList(queryResult.getModelName()));
				}
			}
		}
		return fieldList;
	}

	@Override
	public String getFieldValue(QueryFieldInfo field) {
		if (queryResult == null) {
			return "";
		}
		Object value = queryResult.getAttrMap().get(field.getColumnName());
		if (value == null) {
			return "";
		}
		if (TextUtils.isEmpty(field.getDictType())) {
			return value.toString();
		}
		// A dictionary name found for the value replaces it; a null lookup falls back to the raw
		// value.
		String dictName = mobileSqliteDao.queryDictName(field.getDictType(), value.toString());
		return dictName == null ? value.toString() : dictName;
	}


	private static String getTitle(QueryResultInfo queryResult, SearchTypeInfo typeInfo) {
		// The configured title is an attribute name. Its value becomes the title, or an empty
		// string when that attribute is absent.
		String titleConf = typeInfo.getTitle();
		Object titleObj = queryResult.getAttrMap().get(titleConf);
		return titleObj == null ? "" : titleObj.toString();
	}

	private static String getContent(QueryResultInfo queryResult, SearchTypeInfo typeInfo) {
		String contentConf = typeInfo.getContent();
		if (TextUtils.isEmpty(contentConf)) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		// The content config is a comma-separated list of attribute names, and the values present
		// are joined with an ideographic space. So "A,B,C" with B missing gives the values of A
		// and C with one such space between them.
		for (String info : contentConf.split(",")) {
			Object content = queryResult.getAttrMap().get(info);
			if (content == null) {
				continue;
			}
			if (stringBuilder.toString().isEmpty()) {
				stringBuilder.append(content.toString());
			} else {
				stringBuilder.append("　");
				stringBuilder.append(content.toString());
			}
		}
		return stringBuilder.toString();
	}

	private QueryFieldInfo fieldControl2FieldInfo(GMapFieldControl control) {
		if (control == null) {
			return null;
		}
		return new QueryFieldInfo(control.getColumnName(),
				control.getColumnType(),
				control.getDisplayName(),
				control.getDictType());
	}

	private List<QueryFieldInfo> fieldControl2FieldInfo(List<GMapFieldControl> list) {
		if (list == null) {
			return null;
		}
		List<QueryFieldInfo> fieldList = new ArrayList<>();
		for (GMapFieldControl control : list) {
			fieldList.add(fieldControl2FieldInfo(control));
		}
		return fieldList;
	}
}
