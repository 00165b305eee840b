/*
 * File-system helpers built on java.io.File, all reporting success as a boolean or null rather
 * than throwing. Creation and write methods first ensure parent directories through
 * createOrExistsDir. Deletion recurses between deleteDir and deleteFilesInDir. rename falls back
 * to copyFile and then delete when renameTo fails. Uri conversion picks a FileProvider content Uri
 * or a file Uri by OS version. In the reverse direction, this app's own provider Uris are resolved
 * by reading the provider's paths XML and checking that the result stays inside the configured
 * root.
 */
package com.jalleto.android.core.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/*
 * @Description: 文件相关工具类
 * • 创建、删除、重命名（移动）、复制文件
 * • 读写文件
 * • File、路径与Uri互转（Android 7.0及以上使用应用的FileProvider）
 */

public final class FileUtils {

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * This is the meta-data key under which a FileProvider declares its paths XML;
     * fileProviderUri2File loads the paths through it.
     */
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /**
     * 判断目录是否存在，不存在则创建（含上级目录）
     *
     * @return 目录存在或创建成功为true；存在同名文件为false
     */
    public static boolean createOrExistsDir(File file) {
        // mkdirs also creates any missing parents. An existing entry that is a plain file makes
        // this return false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 判断文件是否存在，不存在则创建（含上级目录）
     *
     * @return 文件存在或创建成功为true；存在同名目录为false
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check above.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @return 文件不存在或删除成功为true
     */
    public static boolean deleteFile(File file) {
        // A directory is never deleted here: it exists and is not a file, so the result is false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 删除目录及其中所有内容
     *
     * @return 目录不存在或删除成功为true
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // The contents must be removed first because File.delete only removes empty directories.
        return deleteFilesInDir(dir) && dir.delete();
    }

    /**
     * 删除目录下所有内容，保留目录本身
     *
     * @return 全部删除成功为true
     */
    public static boolean deleteFilesInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // If listFiles returns null, for example on an I/O or permission error, the loop is
        // skipped and the method reports success.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (!deleteDir(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 重命名为同目录下的新文件名，同名文件已存在时被替换
     *
     * @param newName 新文件名
     */
    public static boolean rename(File file, String newName) {
        if (file == null || StringUtils.isSpace(newName)) {
            return false;
        }
        return rename(file, new File(file.getParentFile(), newName));
    }

    /**
     * 重命名（移动）文件，目标文件已存在时被替换；无法直接重命名时（如跨分区）复制后删除源文件
     */
    public static boolean rename(File srcFile, File destFile) {
        if (srcFile == null || destFile == null || !srcFile.exists()) {
            return false;
        }
        // An identical path is treated as success. Without this, the target-deletion step below
        // would delete the source itself.
        if (srcFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return true;
        }
        if (!createOrExistsDir(destFile.getParentFile())) {
            return false;
        }
        // An existing target is removed first so that renameTo can take its place. If removal
        // fails, false is returned and the source is untouched.
        if (destFile.exists() && !(destFile.isDirectory() ? deleteDir(destFile) : destFile.delete())) {
            return false;
        }
        if (srcFile.renameTo(destFile)) {
            return true;
        }
        // The copy-then-delete fallback covers plain files only; a directory that cannot be
        // renamed yields false. If the final delete fails, both copies remain and the result is
        // false.
        return srcFile.isFile() && copyFile(srcFile, destFile) && srcFile.delete();
    }

    /**
     * 复制文件，目标文件已存在时被覆盖
     */
    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        // Opening a FileOutputStream on the source would truncate it before it is read, so an
        // identical path returns early.
        if (srcFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return true;
        }
        if (!createOrExistsDir(destFile.getParentFile())) {
            return false;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(srcFile);
            // Passing append as false overwrites any existing target.
            return writeFileFromIS(destFile, is, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Only the input stream is closed here; writeFileFromIS closes its own output stream.
            StreamUtils.closeIO(is);
        }
    }

    /**
     * 将字符串（UTF-8）写入文件，自动创建上级目录
     *
     * @param append 是否追加
     */
    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (file == null || content == null) {
            return false;
        }
        try {
            // An explicit UTF-8 encoding keeps the written bytes independent of the platform
            // default.
            return writeFileFromByteArr(file, content.getBytes("UTF-8"), append);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将字节数组写入文件，自动创建上级目录
     *
     * @param append 是否追加
     */
    public static boolean writeFileFromByteArr(File file, byte[] bytes, boolean append) {
        if (file == null || bytes == null || !createOrExistsDir(file.getParentFile())) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            os.write(bytes);
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeIO(os);
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1. The caller owns the input stream and
     * must close it.
     */
    private static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            byte[] buff = new byte[8192];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeIO(os);
        }
    }

    /**
     * 读取文件全部内容为字符串
     *
     * @param charsetName 编码，空白时为平台默认编码
     * @return 内容，文件不存在或读取失败为null
     */
    public static String readFile2String(File file, String charsetName) {
        byte[] bytes = readFile2Bytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            // A blank charset name uses the platform default. An unknown name throws
            // UnsupportedEncodingException, an IOException, which becomes null.
            return StringUtils.isSpace(charsetName) ? new String(bytes) : new String(bytes, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件全部内容
     *
     * @return 内容，文件不存在或读取失败为null
     */
    public static byte[] readFile2Bytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The buffer is pre-sized from the file length. The loop still reads to EOF, so a
            // length that changes during the read does not lose data.
            ByteArrayOutputStream os = new ByteArrayOutputStream((int) file.length());
            byte[] buff = new byte[8192];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeIO(is);
        }
    }

    /**
     * File转Uri：Android 7.0及以上为应用FileProvider的content Uri，以下为file Uri
     *
     * @return Uri，file为null时为null
     */
    public static Uri file2Uri(Context context, File file) {
        if (file == null) {
            return null;
        }
        // From Android 7.0, passing a file Uri to another app throws FileUriExposedException.
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        if (VersionUtils.hasNougat()) {
            return FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 路径转Uri，见{@link #file2Uri(Context, File)}
     */
    public static Uri path2Uri(Context context, String path) {
        return path == null ? null : file2Uri(context, new File(path));
    }

    /**
     * Uri转File：file Uri、本应用FileProvider的Uri、带文件路径（_data）的媒体库Uri
     *
     * @return 文件，无法对应到本地文件时为null
     */
    public static File uri2File(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A file Uri maps straight to its path without any lookup.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // Uris from this app's own provider are decoded from the paths configuration instead of
        // being queried.
        if (AppUtils.getFileProviderAuthority(context).equals(uri.getAuthority())) {
            return fileProviderUri2File(context, uri);
        }
        Cursor cursor = null;
        try {
            // Other content Uris are queried for the _data column. Providers without it either
            // throw or return no usable value, and both cases end in null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index == -1 ? null : cursor.getString(index);
                // A reported path is returned only if that file currently exists locally.
                if (path != null && new File(path).exists()) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            // the provider has no file path column
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Uri转文件路径，见{@link #uri2File(Context, Uri)}
     *
     * @return 绝对路径，无法对应到本地文件时为null
     */
    public static String uri2Path(Context context, Uri uri) {
        File file = uri2File(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 按FileProvider的路径配置（meta-data android.support.FILE_PROVIDER_PATHS）把
     * content://authority/name/相对路径 还原为文件
     */
    private static File fileProviderUri2File(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        String name = segments.get(0);
        String relative = TextUtils.join("/", segments.subList(1, segments.size()));
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(uri.getAuthority(), PackageManager.GET_META_DATA);
        if (info == null) {
            return null;
        }
        XmlResourceParser parser = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (parser == null) {
            return null;
        }
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only the first start tag whose name attribute matches decides the result; the
                // method returns from inside the loop.
                if (type != XmlPullParser.START_TAG || !name.equals(parser.getAttributeValue(null, "name"))) {
                    continue;
                }
                File root = getProviderRoot(context, parser.getName());
                if (root == null) {
                    return null;
                }
                String path = parser.getAttributeValue(null, "path");
                if (path != null) {
                    root = new File(root, path);
                }
                // Canonical resolution collapses .. and symlinks. For root /data/files/img and
                // relative ../x, the result /data/files/x lacks the prefix /data/files/img/ and
                // yields null.
                File file = new File(root, relative).getCanonicalFile();
                File canonicalRoot = root.getCanonicalFile();
                // A trailing separator is added so that a sibling such as /data/files/img2 fails
                // the prefix test against /data/files/img.
                String rootPath = canonicalRoot.getPath().endsWith(File.separator)
                        ? canonicalRoot.getPath() : canonicalRoot.getPath() + File.separator;
                return file.equals(canonicalRoot) || file.getPath().startsWith(rootPath) ? file : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on every exit, including the returns inside the loop.
            parser.close();
        }
        return null;
    }

    /**
     * Maps a paths-XML tag name to its base directory; an unknown tag returns null. The external
     * directories may be null when storage is unavailable, and external-media-path uses only the
     * first media directory.
     */
    private static File getProviderRoot(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            case "external-media-path":
                File[] dirs = context.getExternalMediaDirs();
                return dirs.length > 0 ? dirs[0] : null;
            default:
                return null;
        }
    }
}
