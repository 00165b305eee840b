package com.jalleto.android.frame.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ClassName: GApplicationInfo
 * Description:应用信息
 */
public class GApplicationInfo implements Parcelable {
    private String packageName;//包信息
    private String name;//名字
    private int versionCode;//版本号信息
    private String versionName;//版本名称
    private long fileSize;//文件大小
    private String downloadUrl;//下载链接
    private long uploadDate;//上传日期
    private String logoUrl;//LOGO
    private String minSdkVersion;//最小支持android版本
    private String description;//更新信息
    private String otherMsg;//其他应用信息
    private String uploadDescription;//上传信息

    /**
     * 构造函数
     */
    public GApplicationInfo() {
    }

    /**
     * 构造函数
     *
     * @param packageName       包信息
     * @param name              名称
     * @param versionCode       版本code
     * @param versionName       版本名
     * @param fileSize          文件大小
     * @param downloadUrl       下载链接
     * @param uploadDate        上传日期
     * @param logoUrl           LOGO连接
     * @param minSdkVersion     最小支持android版本
     * @param description       更新信息
     * @param otherMsg          其他信息
     * @param uploadDescription 上传信息
     */
    public GApplicationInfo(String packageName, String name, int versionCode, String versionName, long fileSize, String downloadUrl, long uploadDate, String logoUrl, String minSdkVersion, String description, String otherMsg, String uploadDescription) {
        this.packageName = packageName;
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.fileSize = fileSize;
        this.downloadUrl = downloadUrl;
        this.uploadDate = uploadDate;
        this.logoUrl = logoUrl;
        this.minSdkVersion = minSdkVersion;
        this.description = description;
        this.otherMsg = otherMsg;
        this.uploadDescription = uploadDescription;
    }

    /**
     * 获取对象
     *
     * @param in 输入流
     */
    private GApplicationInfo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field must change the constructor, writeToParcel and readFromParcel
        // together, or the values shift into the wrong fields.
        this.packageName = in.readString();
        this.name = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.fileSize = in.readLong();
        this.downloadUrl = in.readString();
        this.uploadDate = in.readLong();
        this.logoUrl = in.readString();
        this.minSdkVersion = in.readString();
        this.description = in.readString();
        this.otherMsg = in.readString();
        this.uploadDescription = in.readString();
    }

    /**
     * 描述
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * 写入流
     *
     * @param dest  流
     * @param flags 标示
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format shared with both readers; types must match too: int
        // for versionCode, long for fileSize and uploadDate.
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeLong(fileSize);
        dest.writeString(downloadUrl);
        dest.writeLong(uploadDate);
        dest.writeString(logoUrl);
        dest.writeString(minSdkVersion);
        dest.writeString(description);
        dest.writeString(otherMsg);
        dest.writeString(uploadDescription);
    }

    /**
     * 读出对象
     * @param source in
     */
    public void readFromParcel(Parcel source) {
        // Refills this existing instance from a reply parcel; the callback proxy uses it to copy
        // back values the remote side may have changed.
        this.packageName = source.readString();
        this.name = source.readString();
        this.versionCode = source.readInt();
        this.versionName = source.readString();
        this.fileSize = source.readLong();
        this.downloadUrl = source.readString();
        this.uploadDate = source.readLong();
        this.logoUrl = source.readString();
        this.minSdkVersion = source.readString();
        this.description = source.readString();
        this.otherMsg = source.readString();
        this.uploadDescription = source.readString();
    }

    /**
     * 获取应用包信息
     * @return 包信息
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置应用包信息
     * @param packageName 包信息
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取应用名称
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置应用名称
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取应用版本号
     * @return 版本号
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 设置应用版本号
     * @param versionCode 版本号
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 获取应用版本名
     * @return 版本名
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 设置应用版本名
     * @param versionName 版本名
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * 获取应用安装包的大小
     * @return 大小
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 设置应用安装包的大小
     * @param fileSize 大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 获取下载链接
     * @return 下载链接
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 设置下载链接
     * @param downloadUrl 下载链接
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取上传日期
     * @return 日期
     */
    public long getUploadDate() {
        return uploadDate;
    }

    /**
     * 设置上传日期
     * @param uploadDate 日期
     */
    public void setUploadDate(long uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * 获取LOGO URL
     * @return LOGO URL
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * 设置LOGO URL
     * @param logoUrl LOGO URL
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 获取最小版本号
     * @return 最小版本号
     */
    public String getMinSdkVersion() {
        return minSdkVersion;
    }

    /**
     * 设置最小版本号
     * @param minSdkVersion 最小版本号
     */
    public void setMinSdkVersion(String minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    /**
     * 获取更新说明
     * @return 更新说明
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置更新说明
     * @param description 更新说明
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取其他信息
     * @return 其他信息
     */
    public String getOtherMsg() {
        return otherMsg;
    }

    /**
     * 设置其他信息
     * @param otherMsg 其他信息
     */
    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    /**
     * 获取上传信息
     * @return 上传信息
     */
    public String getUploadDescription() {
        return uploadDescription;
    }

    /**
     * 设置上传信息
     * @param uploadDescription 上传信息
     */
    public void setUploadDescription(String uploadDescription) {
        this.uploadDescription = uploadDescription;
    }

    /**
     * 应用信息创建
     */
    public static final Parcelable.Creator<GApplicationInfo> CREATOR = new Parcelable.Creator<GApplicationInfo>() {
        @Override
        public GApplicationInfo createFromParcel(Parcel in) {
            return new GApplicationInfo(in);
        }

        @Override
        public GApplicationInfo[] newArray(int size) {
            return new GApplicationInfo[size];
        }
    };
}
