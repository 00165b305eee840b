/*
 * Queries the local record database built by UpdateLocalRecordOpenHelper for check records and
 * download records, mapping rows into CheckStatusInfo and DataDownloadInfo.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import android.content.Context;

import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao;

import java.util.List;

/**
 * 数据更新本地记录操作类
 */
public class UpdateLocalRecordDao extends BaseSqliteDao {

    public UpdateLocalRecordDao(Context context) {
        super(new UpdateLocalRecordOpenHelper(context));
    }

    /**
     * 获取按结束位置倒序的最近两条检测记录
     */
    public List<CheckStatusInfo> getCheckInfoList() {
        // At most two rows come back, highest END first, so index 0 is the latest check.
        return executeQuery(CheckStatusInfo.class, "select * from U_CHECK_STATUS order by END desc limit 2", new String[0]);
    }

    /**
     * 获取下载处理记录表信息
     */
    public DataDownloadInfo getDownloadInfo(String fileFlag) {
        List<DataDownloadInfo> downloadInfos = executeQuery(DataDownloadInfo.class, "select * from U_DATA_DOWNLOAD where FILE_FLAG = ?", new String[]{fileFlag});
        // Returns the first match, or null when no row has this FILE_FLAG.
        return downloadInfos.size() > 0 ? downloadInfos.get(0) : null;
    }
}
