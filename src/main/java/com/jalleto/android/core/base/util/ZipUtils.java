/*
 * Extracts every entry of a zip archive into a target directory with java.util.zip.ZipFile. It
 * creates directories as needed and copies file entries through an 8 KB buffer. Any rejected path,
 * failed mkdirs or IOException returns false.
 */
package com.jalleto.android.core.base.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩相关工具类
 */
public final class ZipUtils {

    /**
     * Copy buffer size in bytes; a new buffer is allocated for each file entry.
     */
    private static final int BUFFER_LEN = 8192;

    private ZipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 解压文件到目录
     *
     * @param zipFile 压缩文件
     * @param destDir 目标目录，不存在时创建
     * @return true解压成功
     */
    public static boolean unzipFile(File zipFile, File destDir) {
        if (zipFile == null || destDir == null || !zipFile.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // Canonical paths resolve ".." segments and symlinks, so each entry's target can be
            // compared with the destination as a plain string.
            String destPath = destDir.getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                String filePath = file.getCanonicalPath();
                // The separator suffix stops a sibling such as /out2 from matching /out. An entry
                // that resolves outside destDir, such as ../a.txt, ends extraction with false and
                // leaves files already written in place.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                // The parent is created here as well because an archive need not list a directory
                // entry before the files inside it.
                File parent = file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buffer = new byte[BUFFER_LEN];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Files written before an IOException are not removed.
            e.printStackTrace();
            return false;
        }
    }
}
