/*
 * Models one media item for upload widgets. Subclasses supply a local file, a download address and
 * an optional token, and everything else is derived from those. The derived values chain into each
 * other: the name feeds the suffix, the suffix feeds the MIME type, and the MIME type feeds the
 * media kind and the Word and Excel checks. Progress and error count are plain mutable state that
 * only getUploadStatus reads. loadToImage uses the same local-first order as getUri when it hands
 * a model to Glide.
 */
package com.jalleto.android.gt.base.system.entity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.lib.widget.page.picture.PictureUrlInfo;

import java.io.File;
import java.util.Locale;

/**
 * 多媒体（图片、视频、音频、文件）基类：上传控件的数据项
 * <p>
 * 子类给出本地文件（getFile）或下载地址（getDownloadUrl），其余信息默认由它们得出；
 * 上传进度与出错次数由上传队列记录，上传状态由二者得出。
 */
public class Multimedia {
    // 上传进度（0~100）
    private float progress = 0f;
    // 上传出错次数
    private int errorCount = 0;

    /**
     * 本地文件，无则为null
     */
    public File getFile() {
        return null;
    }

    /**
     * 网络下载地址，无则为null
     */
    public String getDownloadUrl() {
        return null;
    }

    /**
     * 访问下载地址所带的令牌（请求头 token），无则为null
     */
    public String getToken() {
        return null;
    }

    /**
     * 显示地址：存在的本地文件优先，其次下载地址
     */
    public Uri getUri() {
        File file = getFile();
        // A file that is set but missing on disk falls through to the download address.
        if (file != null && file.exists()) {
            return FileUtils.file2Uri(AppData.getContext(), file);
        }
        String downloadUrl = getDownloadUrl();
        return downloadUrl == null ? null : Uri.parse(downloadUrl);
    }

    /**
     * 文件名：本地文件名，否则下载地址的最后一段
     */
    public String getFileName() {
        File file = getFile();
        // Unlike getUri, the local name is used even when the file does not exist on disk.
        if (file != null) {
            return file.getName();
        }
        String downloadUrl = getDownloadUrl();
        return downloadUrl == null ? null : Uri.parse(downloadUrl).getLastPathSegment();
    }

    /**
     * 文件大小（字节），未知为0
     */
    public long getFileSize() {
        File file = getFile();
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 后缀（不含点），如 "a.jpg" 为 "jpg"；无后缀为null
     */
    public String getFileSuffix() {
        String name = getFileName();
        if (name == null || !name.contains(".")) {
            return null;
        }
        // The text after the last dot is taken, so "a.tar.gz" gives "gz" and "name." gives an
        // empty suffix.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * 下载保存时的文件名（不含后缀）：下载地址最后一段去掉后缀
     */
    public String getDownloadName() {
        String downloadUrl = getDownloadUrl();
        if (downloadUrl == null) {
            return null;
        }
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        if (name == null) {
            return null;
        }
        // For example, a last segment "report.v2.pdf" gives "report.v2"; a segment without a dot
        // is returned as is.
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    /**
     * MIME类型：按后缀查得，未知为null
     */
    public String getMimeType() {
        String suffix = getFileSuffix();
        if (suffix == null) {
            return null;
        }
        // The suffix is lowercased first, so "JPG" and "jpg" resolve to the same type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.ROOT));
    }

    public MultimediaType getMultimediaType() {
        String mimeType = getMimeType();
        // A missing or unknown MIME type counts as a plain file.
        if (mimeType == null) {
            return MultimediaType.FILE;
        } else if (mimeType.startsWith("image")) {
            return MultimediaType.IMAGE;
        } else if (mimeType.startsWith("video")) {
            return MultimediaType.VIDEO;
        } else if (mimeType.startsWith("audio")) {
            return MultimediaType.AUDIO;
        }
        return MultimediaType.FILE;
    }

    public boolean isImage() {
        return getMultimediaType() == MultimediaType.IMAGE;
    }

    public boolean isVideo() {
        return getMultimediaType() == MultimediaType.VIDEO;
    }

    public boolean isAudio() {
        return getMultimediaType() == MultimediaType.AUDIO;
    }

    /**
     * Word 文档（MIME类型含 word）
     */
    public boolean isWord() {
        String mimeType = getMimeType();
        return mimeType != null && mimeType.contains("word");
    }

    /**
     * Excel 表格（MIME类型含 excel 或 .sheet）
     */
    public boolean isExcel() {
        String mimeType = getMimeType();
        return mimeType != null && (mimeType.contains("excel") || mimeType.contains(".sheet"));
    }

    /**
     * 上传状态：进度到100为已上传，出错过为出错，否则等待上传
     */
    public UploadStatus getUploadStatus() {
        // Progress is checked first, so an item that reached 100 after earlier errors still
        // reports UPLOADED.
        if (progress >= 100f) {
            return UploadStatus.UPLOADED;
        } else if (errorCount > 0) {
            return UploadStatus.ERROR;
        }
        return UploadStatus.WAITING;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    /**
     * 图片浏览信息（地址为 getUri，标题为文件名）；无地址为null
     */
    public PictureUrlInfo getPictureInfo() {
        Uri uri = getUri();
        return uri == null ? null : new PictureUrlInfo(uri.toString(), getFileName());
    }

    /**
     * 缩略图显示到控件：存在的本地文件优先，其次下载地址（有令牌时带请求头 token）
     */
    public void loadToImage(ImageView imageView) {
        File file = getFile();
        Object model;
        if (file != null && file.exists()) {
            model = file;
        } else {
            String downloadUrl = getDownloadUrl();
            // With no usable download address, the model comes from getUri. Since the local file
            // has already failed the existence check, getUri can only fall back to that same
            // address.
            if (TextUtils.isEmpty(downloadUrl)) {
                model = getUri();
            } else {
                String token = getToken();
                // The token travels as a "token" request header through GlideUrl; without a token
                // the plain address string is loaded.
                model = token == null ? downloadUrl : new GlideUrl(downloadUrl,
                        new LazyHeaders.Builder().addHeader("token", token).build());
            }
        }
        Glide.with(imageView).load(model).into(imageView);
    }
}
