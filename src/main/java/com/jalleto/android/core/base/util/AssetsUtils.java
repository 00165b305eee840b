/*
 * Copies and reads files bundled in the app's assets through the Context's AssetManager.
 * copyAssetsFile streams one asset into a target file, and copyAssetsFiles walks an asset folder
 * recursively, mirroring it under a target directory by calling itself for each child and
 * copyAssetsFile for each leaf. read2String and read2ByteArray load a whole asset into memory, the
 * latter through input2OutputStream. Errors are printed and turned into false or null rather than
 * thrown, and asset streams are closed through StreamUtils.closeIO.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * @Description: Android Assets相关工具类
 * • 复制文件或文件夹
 */

public final class AssetsUtils {
    /**
     * Static helpers only; creating an instance, even through reflection, throws.
     */
    private AssetsUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Copies one asset to file, creating the file's parent directories first, and returns true
     * only after every byte is written; any exception, such as a missing asset, is printed and
     * yields false. An existing file at that location is overwritten.
     */
    public static boolean copyAssetsFile(Context context, String assetsFilePath, File file) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetsFilePath);
            FileUtils.createOrExistsDir(file.getParentFile());
            outputStream = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int c;
            // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only the c
            // bytes actually read are written.
            while ((c = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, c);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so neither stream stays open when the copy stops
            // midway.
            StreamUtils.closeIO(inputStream, outputStream);
        }
        return false;
    }

    /**
     * Copies an asset path into the directory file under the path's last segment: for "web/img"
     * and file /data/x, the result lands at /data/x/img, and a folder's contents are copied
     * recursively beneath it.
     */
    public static boolean copyAssetsFiles(Context context, String assetsDirPath, File file) {
        String fileName;
        // With no slash the whole path is the name, so "img" and "web/img" both produce "img".
        int pos = assetsDirPath.lastIndexOf("/");
        if (pos == -1) {
            fileName = assetsDirPath;
        } else {
            fileName = assetsDirPath.substring(pos + 1, assetsDirPath.length());
        }
        try {
            String[] dirs = context.getAssets().list(assetsDirPath);
            // A path with no listed children is treated as a single file and handed to
            // copyAssetsFile.
            if (dirs == null || dirs.length == 0) {
                return copyAssetsFile(context, assetsDirPath, new File(file, fileName));
            }
            boolean ret = false;
            File childFile = new File(file, fileName);
            // Stops at the first child that fails and returns false; children already copied stay
            // on disk.
            for (String dir : dirs) {
                ret = copyAssetsFiles(context, assetsDirPath + "/" + dir, childFile);
                if (!ret) {
                    break;
                }
            }
            return ret;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads an asset as text, returning null for a null path or on an I/O failure, including an
     * unsupported charset name. Lines are rejoined with \r\n whatever the asset's own line
     * endings, so "a\nb\n" comes back as "a\r\nb", and an empty asset gives "".
     */
    public static String read2String(Context context, String filePath, String charsetName) {
        if (filePath == null) {
            return null;
        }
        BufferedReader reader = null;
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            // A blank charset name falls back to the platform default decoding.
            if (StringUtils.isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
            } else {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath), charsetName));
            }
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
            // 去掉最后一个换行符
            return sb.length() == 0 ? "" : sb.delete(sb.length() - 2, sb.length()).toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeIO(reader);
        }
        return null;
    }

    /**
     * Loads a whole asset into a byte array; a null path or a failure opening the asset yields
     * null.
     */
    public static byte[] read2ByteArray(Context context, String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            return input2OutputStream(context.getAssets().open(filePath)).toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drains is into a growing in-memory buffer 1024 bytes at a time and closes is when done, so
     * callers must not reuse it; a read error returns null.
     */
    private static ByteArrayOutputStream input2OutputStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b, 0, 1024)) != -1) {
                os.write(b, 0, len);
            }
            return os;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeIO(is);
        }
    }
}
