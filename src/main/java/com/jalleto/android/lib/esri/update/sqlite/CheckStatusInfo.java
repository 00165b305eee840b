/*
 * Row type for the U_CHECK_STATUS table, recording one check: its subunit, the begin/end range,
 * the data timestamp, the package status and the download handling state of its package. Status
 * and UploadStatus are stored as their int codes and turned back into enums by each getter, so the
 * database only holds ints. Codes with no matching constant map to a fallback constant instead of
 * failing.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 检测记录表
 */
@ATable(tableName = "U_CHECK_STATUS")
public class CheckStatusInfo {

    // 主键
    @AField(fieldName = "ID", id = true)
    private String id;
    // 分单位标识
    @AField(fieldName = "SUBUNIT")
    private String subunit;
    // 校验区间
    @AField(fieldName = "BEGIN")
    private long begin;
    /**
     * Upper bound of the checked range; UpdateLocalRecordDao sorts on this column to find the
     * latest checks.
     */
    @AField(fieldName = "END")
    private long end;
    // 数据时间戳
    @AField(fieldName = "TIMESTAMP")
    private long timestamp;
    // 包状态（全量、增量...）
    @AField(fieldName = "STATUS")
    private int status;
    // 数据下载包标识
    @AField(fieldName = "FILE_FLAG")
    private String fileFlag;
    // 当前下载包下载处理状态（等待打包、下载中、完成、错误）
    @AField(fieldName = "UPLOAD_STATUS")
    private int uploadStatus;
    // 下载包错误信息
    @AField(fieldName = "ERROR_MESSAGE")
    private String errorMessage;

    /**
     * errorMessage is not set here and starts null; a null status or uploadStatus is stored as 0,
     * which reads back as NONE and WAITING_PACK.
     */
    public CheckStatusInfo(String id, String subunit, long begin, long end, long timestamp, Status status, String fileFlag, UploadStatus uploadStatus) {
        this.id = id;
        this.subunit = subunit;
        this.begin = begin;
        this.end = end;
        this.timestamp = timestamp;
        this.status = status == null ? 0 : status.getType();
        this.fileFlag = fileFlag;
        this.uploadStatus = uploadStatus == null ? 0 : uploadStatus.getType();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubunit() {
        return subunit;
    }

    public void setSubunit(String subunit) {
        this.subunit = subunit;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Status getStatus() {
        return Status.getStatus(status);
    }

    /**
     * Unlike the constructor, this calls getType on the argument directly, so status must not be
     * null.
     */
    public void setStatus(Status status) {
        this.status = status.getType();
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public UploadStatus getUploadStatus() {
        return UploadStatus.getStatus(uploadStatus);
    }

    /**
     * As with setStatus, uploadStatus must not be null here.
     */
    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus.getType();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 数据包下载缓存状态
     */
    public enum UploadStatus {
        // 等待打包
        WAITING_PACK(0),
        // 等待下载
        WAITING_DOWNLOAD(1),
        // 下载中
        DOWNLOAD_ING(2),
        // 数据本地化中
        UPLOAD_LOCAL(3),
        // 完成
        FINISH(4),
        // 错误
        ERROR(5);

        private int type;

        UploadStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Linear scan over values(); any code without a constant, such as 6, falls back to ERROR.
         */
        public static UploadStatus getStatus(int type) {
            for (UploadStatus status : values()) {
                if (type == status.getType()) return status;
            }
            return UploadStatus.ERROR;
        }
    }

    public enum Status {
        // 空标识
        NONE(0),
        // 增量包
        INCREMENT(1),
        // 全量包
        FULL(2),
        // 分单位变更
        SUBUNIT_CHANGED(9);

        private int type;

        Status(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Linear scan; any code without a constant, e.g. 5 in the gap before SUBUNIT_CHANGED,
         * comes back as NONE, the same as a stored 0.
         */
        public static Status getStatus(int type) {
            for (Status status : values()) {
                if (type == status.getType()) return status;
            }
            return Status.NONE;
        }
    }
}
