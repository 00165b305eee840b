/*
 * Keeps cache entries as JSON objects in text files under a cache folder, with one file for each
 * key prefix (the text before the first underscore). Each synchronized read or write first finds
 * the key's file. It reloads that file into the single held ObjectNode only when the file differs
 * from the last one used, then reads from or changes that node. Each change rewrites the whole
 * file through a temporary file and a rename. Typed values go through readStr and writeStr as
 * text. jsonObj and jsonFile are shared state, guarded by the instance lock of the synchronized
 * methods.
 */
package com.jalleto.android.gt.base.system.data

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.SdCardUtils
import java.io.File

/**
 * 缓存实现类【File】
 *
 */
internal class DataCacheFileImpl : DataCache {
    companion object {
        const val DIR_CACHE_NAME = "cache"
        const val DEFAULT_CACHE_FILE_NAME = "cache.txt"
    }

    /**
     * Parsed contents of jsonFile; null before the first access and after clearAllKey.
     */
    private var jsonObj: ObjectNode? = null
    private var jsonFile: File? = null
    /**
     * Directory holding all cache files; every key's file and clearAllKey/clearOutdatedKey act on
     * it.
     */
    private var folder: File

    init {
        folder =
            File(SdCardUtils.getContextFilesDir(AppData.getContext()), DIR_CACHE_NAME)
        FileUtils.createOrExistsDir(folder)
    }

    /**
     * The cache subfolder is always appended. A null folder means the app files dir, and a
     * non-null name adds one more level, so (dir, "user") gives dir/cache/user. Only the init
     * block creates a folder.
     */
    override fun setFolder(folder: File?, name: String?) {
        var dir = folder
        dir = if (dir == null) {
            File(
                SdCardUtils.getContextFilesDir(AppData.getContext()),
                DIR_CACHE_NAME
            )
        } else {
            File(dir, DIR_CACHE_NAME)
        }
        this.folder = if (name == null) dir else File(dir, name)
    }

    @Synchronized
    override fun readStr(key: String, defaultValue: String?): String? {
        val file = getFileNameByKey(key)
        // jsonObj holds the file the last accessed key maps to and is reloaded whenever a key
        // maps to a different file.
        if (jsonObj == null || jsonFile != file) {
            jsonObj = readFile(file)
            jsonFile = file
        }
        // textValue is null for non-text nodes such as an array stored by writeStrList, so such
        // keys also return defaultValue.
        return jsonObj?.get(key)?.textValue() ?: defaultValue
    }

    @Synchronized
    override fun writeStr(key: String, value: String?) {
        val file = getFileNameByKey(key)
        if (jsonObj == null || jsonFile != file) {
            jsonObj = readFile(file)
            jsonFile = file
        }
        // A null value deletes the key instead of storing JSON null, so a later readStr returns
        // its default.
        if (value == null)
            jsonObj?.remove(key)
        else
            jsonObj?.put(key, value)
        writeFile(file, jsonObj!!)
    }

    /**
     * The stored text, or null when the key is absent, is converted by ConvertUtils, which falls
     * back to defaultValue.
     */
    override fun readInt(key: String, defaultValue: Int): Int {
        return ConvertUtils.objectToInt(readStr(key), defaultValue)
    }

    override fun writeInt(key: String, value: Int) {
        writeStr(key, value.toString())
    }

    override fun readLong(key: String, defaultValue: Long): Long {
        return ConvertUtils.objectToLong(readStr(key), defaultValue)
    }

    override fun writeLong(key: String, value: Long) {
        writeStr(key, value.toString())
    }

    override fun readFloat(key: String, defaultValue: Float): Float {
        return ConvertUtils.objectToFloat(readStr(key), defaultValue)
    }

    override fun writeFloat(key: String, value: Float) {
        writeStr(key, value.toString())
    }

    override fun readBoolean(key: String, defaultValue: Boolean): Boolean {
        return ConvertUtils.objectToBoolean(readStr(key), defaultValue)
    }

    override fun writeBoolean(key: String, value: Boolean) {
        writeStr(key, value.toString())
    }

    @Synchronized
    override fun readStrList(
        key: String,
        filter: String?,
        limit: Int
    ): List<String?>? {
        val file = getFileNameByKey(key)
        if (jsonObj == null || jsonFile != file) {
            jsonObj = readFile(file)
            jsonFile = file
        }
        // A missing key, or one holding a plain string written by writeStr, gives an empty list
        // rather than null.
        val arrayNode = jsonObj?.get(key) as? ArrayNode ?: return emptyList()
        val resList = mutableListOf<String>()
        for (node in arrayNode) {
            val value = node.textValue()
            // Filtering is a plain substring match. The limit check runs after each add, so a
            // limit of zero or less still returns the first match.
            if (filter == null || value.contains(filter)) {
                resList.add(value)
                if (resList.size >= limit)
                    break
            }
        }
        return resList
    }

    @Synchronized
    override fun writeStrList(key: String, value: String) {
        val file = getFileNameByKey(key)
        if (jsonObj == null || jsonFile != file) {
            jsonObj = readFile(file)
            jsonFile = file
        }
        // If the key is absent or holds a string, putArray puts an empty array in its place.
        val arrayNode = jsonObj!![key] as? ArrayNode ?: jsonObj!!.putArray(key)
        var oldPosition = -1
        // Keeps the last index equal to value. Removing it and then inserting at the front keeps
        // the list most-recent-first without duplicates: [b, a, c] followed by writing a gives [a,
        // b, c].
        arrayNode.forEachIndexed { index, jsonNode -> if (jsonNode.textValue() == value) oldPosition = index }
        if (oldPosition != -1) {
            arrayNode.remove(oldPosition)
        }
        arrayNode.insert(0, value)
        writeFile(file, jsonObj!!)
    }

    @Synchronized
    override fun removeKey(key: String) {
        val file = getFileNameByKey(key)
        if (jsonObj == null || jsonFile != file) {
            jsonObj = readFile(file)
            jsonFile = file
        }
        jsonObj?.remove(key)
        writeFile(file, jsonObj!!)
    }

    @Synchronized
    override fun clearAllKey() {
        // Clearing the held node and file forces the next access to reread from disk instead of
        // using the deleted contents.
        FileUtils.deleteFilesInDir(this.folder)
        jsonObj = null
        jsonFile = null
    }

    /**
     * Expiry works on whole files by modification time, so all keys sharing a prefix expire
     * together, counted from the last write to any of them. With a one-day duration, a file last
     * written 25 hours ago is deleted.
     */
    override fun clearOutdatedKey() {
        if (!this.folder.exists() || !this.folder.isDirectory)
            return
        val files = this.folder.listFiles() ?: return
        val now = System.currentTimeMillis()
        for (file in files) {
            val duration = DataCacheUtils.outdatedDuration
            if (file.lastModified() < now - duration) {
                FileUtils.deleteFile(file)
            }
        }
    }

    @Synchronized
    private fun readFile(file: File): ObjectNode {
        // A missing or unparsable file, or one whose root is not an object, ends in the catch and
        // yields an empty node. Callers can therefore always write into the result.
        val fileContent: String = if (file.exists()) {
            FileUtils.readFile2String(file, "utf-8")
        } else
            ""
        return try {
            (ObjectMapper().readTree(fileContent)) as ObjectNode
        } catch (e: Exception) {
            ObjectMapper().createObjectNode()
        }
    }

    @Synchronized
    private fun writeFile(file: File, content: ObjectNode) {
        // The content goes to "name~" beside the target, which is then renamed over it, instead of
        // truncating and rewriting the target in place.
        val tmpFile = File(file.parentFile, "${file.name}~")
        FileUtils.writeFileFromString(tmpFile, content.toString(), false)
        FileUtils.rename(tmpFile, file)
    }

    /**
     * "user_name" maps to cache_user.txt, "token" to cache.txt, and "_x" to cache_.txt because its
     * prefix is empty.
     */
    private fun getFileNameByKey(key: String): File {
        val firstSplit = key.indexOf("_")
        val fileName: String = if (firstSplit < 0) {
            DEFAULT_CACHE_FILE_NAME
        } else {
            val splitStr = key.substring(0, firstSplit)
            "cache_${splitStr}.txt"
        }
        return File(this.folder, fileName)
    }
}
