/*
 * Applies a tile update package to a cached tile folder. updateTiled checks the folders and the
 * summary database, groups changed tiles by bundle name, and rebuilds each bundle with
 * changedTiled. A rebuild reads the original bundle and walks every row and column its header
 * covers. For each cell it takes a replacement PNG from the package if one exists, and otherwise
 * copies the original tile. It then writes the new header and index and renames the temporary
 * files over the originals. A failure in one bundle is logged, and the loop moves on to the next.
 */
package com.jalleto.android.lib.esri.update.tiled;

import android.content.Context;

import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.lib.esri.update.sqlite.TiledImageInfo;
import com.jalleto.android.lib.esri.update.sqlite.UpdateDataDao;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateTiledManager {
    private static final String TAG = "UpdateTiledManager";
    /**
     * 文件夹：全图层
     */
    private static final String FILE_NAME_ALL_LAYERS = "_alllayers";

    /**
     * The index and empty-cell blocks are sized from this value as 128*128 slots, so it must match
     * the bundles on disk.
     */
    static final int SIZE = 128;//单个文件每行/列包含图片的个数

    /**
     * 切片更新
     *
     * @param context    Context
     * @param sourceDir  原文件所在路径
     * @param targetDir  更新包所在路径
     */
    public static void updateTiled(Context context, File sourceDir, File targetDir) throws IOException {

        if (!sourceDir.exists()) {
            throw new RuntimeException(sourceDir.getPath() + "文件夹不存在");
        }
        if (!targetDir.exists()) {
            throw new RuntimeException(targetDir.getPath() + "文件夹不存在");
        }
        // The update cannot run without this database, because the list of changed tiles comes
        // from it.
        File summeryFile = new File(targetDir, "summery.db");
        if (!summeryFile.exists()) {
            throw new RuntimeException(summeryFile.getPath() + "文件不存在，更新包有误！");
        }

        //从数据库获取所有变动的切片信息
        Map<String, List<TiledImageInfo>> tiledData = getTiledChangedData(context, summeryFile);
        Set<Map.Entry<String, List<TiledImageInfo>>> sets = tiledData.entrySet();
        DecimalFormat df = new DecimalFormat("00");
        for (Map.Entry<String, List<TiledImageInfo>> item : sets) {
            String bundleName = item.getKey();
            List<TiledImageInfo> changedList = item.getValue();
            // Checked before get(0), which would throw on an empty list.
            if (changedList.isEmpty()) continue;

            //找到更新到哪个级别
            String levelPath = "L" + df.format(ConvertUtils.objectToInt(changedList.get(0).getLevel()));
            // The level of the first entry picks the folder for the whole group. The format pads
            // it to two digits, so level 5 gives L05.
            File sourceLevelPath = new File(sourceDir, FILE_NAME_ALL_LAYERS + "/" + levelPath);
            // Original tiles sit under _alllayers/Lxx, while replacement PNGs sit directly under
            // targetDir/Lxx.
            File targetLevelPath = new File(targetDir, "/" + levelPath);
            try {
                //更新切片
                changedTiled(sourceLevelPath, targetLevelPath, bundleName, changedList);
            } catch (Exception ex) {
                // Catching here lets the remaining bundles still update. The failed bundle is only
                // logged.
                LogUtils.d(TAG, ex.getMessage());
            }
        }
    }

    /**
     * 获取切片更新的内容,按分片包名称分组
     */
    private static Map<String, List<TiledImageInfo>> getTiledChangedData(Context context, File dbFile) {

        Map<String, List<TiledImageInfo>> tiledDict = new HashMap<>();

        UpdateDataDao updateDataDao = new UpdateDataDao(context, dbFile);
        List<TiledImageInfo> tiledLists = updateDataDao.getAllTiledChangedList();

        for (TiledImageInfo item : tiledLists) {
            String bundle = item.getBundle();
            // A null bundle name forms its own group in the HashMap. changedTiled later rejects it
            // with an IOException, which the loop above catches and logs.
            if (tiledDict.containsKey(bundle)) {
                tiledDict.get(bundle).add(item);
            } else {
                List<TiledImageInfo> list = new ArrayList<>();
                tiledDict.put(bundle, list);
                list.add(item);
            }
        }
        return tiledDict;
    }

    /**
     * 单个分片包的切片更新
     *
     * @param sourcePath 原文件所在路径
     * @param targetPath 更新包中切片所在路径
     * @param bundleName 分片包名称
     * @param lists      需要更新的切片文件集合
     */
    private static void changedTiled(File sourcePath, File targetPath, String bundleName, List<TiledImageInfo> lists) throws IOException {

        // Rejects any name whose canonical path leaves sourcePath, such as one containing '../',
        // before any file is opened.
        if (bundleName == null
                || !isInsideFolder(sourcePath, new File(sourcePath, bundleName + Esri1FileReaderHelper.FILE_SUFFIX_BUNDLE))
                || !isInsideFolder(sourcePath, new File(sourcePath, bundleName + Esri1FileReaderHelper.FILE_SUFFIX_BUNDLX))) {
            throw new IOException("分片包名称无效：" + bundleName);
        }

        FileReaderHelper reader = new Esri1FileReaderHelper(sourcePath, bundleName);
        // The writer opens '~' files next to the originals, so the reader keeps reading the
        // unchanged bundle for the whole walk.
        FileWriteHelper writer = new Esri1FileWriteHelper(sourcePath, bundleName);
        BundleHeader bundleHeader = reader.readBundleHeader();
        // This same BundlxInfo is passed to the writer, which rewrites its entries, and readImage
        // also looks offsets up in it. Each cell is read before its own entry is rewritten.
        BundlxInfo bundlxInfo = reader.readBundlxHeader();

        // The row and column ranges from the header are inclusive at both ends.
        int rowStart = bundleHeader.getRowStart();//行开始
        int rowEnd = bundleHeader.getRowEnd();    //行结束
        int columnStart = bundleHeader.getColumnStart();//列开始
        int columnEnd = bundleHeader.getColumnEnd();//列结束

        //写切片文件的内容
        int nonEmptyCount = 0;
        int nonEmptySize = 0;

        for (int row = rowStart; row <= rowEnd; row++) {
            for (int column = columnStart; column <= columnEnd; column++) {

                // Each cell does a linear search, so the cost grows with the number of cells times
                // the number of changed tiles.
                TiledImageInfo changedInfo = getChangedInfo(row, column, lists);

                if (changedInfo == null) {
                    // For an unchanged cell, the original bytes are copied through, or null when
                    // the stored length is 0; writeImage turns null into an empty-cell entry.
                    byte[] data = reader.readImage(row, column);
                    //统计存在的图片个数
                    if (!isImageEmpty(data)) {
                        //获取原存在文件的图片大小
                        if (nonEmptySize == 0) nonEmptySize = data.length;
                        // nonEmptySize keeps the length of the first non-empty tile met, not a
                        // running total.
                        nonEmptyCount = nonEmptyCount + 1;
                    }
                    //写入源数据
                    writer.writeImage(bundlxInfo, row, column, data);
                } else {
                    // The replacement file name is row x column .png, for example 130x5.png.
                    String filename = changedInfo.getRow() + "x" + changedInfo.getColumn() + ".png";
                    File pngFile = new File(targetPath, filename);
                    // A listed change whose PNG is missing, or whose name resolves outside
                    // targetPath, falls back to the original tile.
                    if (isInsideFolder(targetPath, pngFile) && pngFile.exists()) {
                        byte[] imageData = FileUtils.readFile2Bytes(pngFile);

                        //统计存在的图片个数
                        if (!isImageEmpty(imageData)) {
                            //获取原存在文件的图片大小
                            if (nonEmptySize == 0) nonEmptySize = imageData.length;
                            nonEmptyCount = nonEmptyCount + 1;
                        }
                        //写入新数据
                        writer.writeImage(bundlxInfo, row, column, imageData);
                    } else {
                        byte[] data = reader.readImage(row, column);
                        //统计存在的图片个数
                        if (!isImageEmpty(data)) {
                            //获取原存在文件的图片大小
                            if (nonEmptySize == 0) nonEmptySize = data.length;
                            nonEmptyCount = nonEmptyCount + 1;
                        }
                        //写入源数据
                        writer.writeImage(bundlxInfo, row, column, data);
                    }
                }
            }
        }

        // The header stores four times the count of non-empty tiles.
        bundleHeader.setNonEmptyCount(nonEmptyCount * 4);
        bundleHeader.setNonEmptySize(nonEmptySize);
        //写入文件的头
        writer.writeStartEnd(bundleHeader, bundlxInfo);
        //关闭资源
        reader.close();
        // Both files are closed before the renames, so the '~' files are complete and released
        // when they replace the originals.
        writer.close();
        //将生成的文件删除临时文件标识
        FileUtils.rename(new File(sourcePath, bundleName + Esri1FileWriteHelper.FILE_SUFFIX_BUNDLE), new File(sourcePath, bundleName + Esri1FileReaderHelper.FILE_SUFFIX_BUNDLE));
        FileUtils.rename(new File(sourcePath, bundleName + Esri1FileWriteHelper.FILE_SUFFIX_BUNDLX), new File(sourcePath, bundleName + Esri1FileReaderHelper.FILE_SUFFIX_BUNDLX));
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling path such as /tiles/L05x from counting as inside
        // /tiles/L05.
        if (!folderPath.endsWith(File.separator)) folderPath = folderPath + File.separator;
        return filePath.startsWith(folderPath);
    }

    /**
     * 判断是否是空图片
     */
    private static boolean isImageEmpty(byte[] data) {
        // Null, zero-length and 190-byte tiles are left out of the header counters. They are still
        // passed to writeImage, which writes a 190-byte tile as data; only null or empty input
        // becomes an empty-cell entry.
        return data == null || data.length == 0 || data.length == 190;
    }

    /**
     * 获取切片信息
     */
    private static TiledImageInfo getChangedInfo(int row, int column, List<TiledImageInfo> lists) {
        // The first match wins, so when a cell is listed more than once, the earliest entry is
        // used. Row and column go through ConvertUtils.objectToInt before they are compared.
        for (TiledImageInfo item : lists) {
            int itemRow = ConvertUtils.objectToInt(item.getRow());
            int itemColumn = ConvertUtils.objectToInt(item.getColumn());
            if (row == itemRow && column == itemColumn) return item;
        }
        return null;
    }
}
