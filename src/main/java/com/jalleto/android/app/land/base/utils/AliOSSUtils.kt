/*
 * Uploads a local file to an OSS bucket, or deletes an object from it, using STS credentials
 * passed in on every call. Each call builds its own client through getClient, so nothing is kept
 * between calls, and each call blocks on the network. An upload returns the object's public
 * address, and deleteFile accepts that address back to find the object.
 */
package com.jalleto.android.app.land.base.utils

import android.content.Context
import android.net.Uri
import com.jalleto.android.core.base.AppData
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.io.File

/**
 * 阿里云OSS文件上传、删除（STS临时凭证）
 */
object AliOSSUtils {

    /**
     * 上传文件到授权目录（同步调用，需在子线程执行）
     *
     * @param filePath 本地文件路径
     * @param progressCallback 上传进度（0~100）
     * @return 文件的访问地址
     */
    fun uploadFile2(
        context: Context?,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        endpoint: String,
        bucketName: String,
        authPath: String,
        filePath: String,
        progressCallback: (Float) -> Unit
    ): String {
        val oss = getClient(context, accessKeyId, accessKeySecret, securityToken, endpoint)
        //对象名：授权目录+文件名
        val objectKey = authPath + File(filePath).name
        // authPath is joined to the file name unchanged, so it must already end in a separator:
        // "photos/" and "/sdcard/a.jpg" give "photos/a.jpg".
        val request = PutObjectRequest(bucketName, objectKey, filePath)
        // The last bytes sent are not the object stored: 100 is left to the caller's result, as the
        // uploaders count a file at 100 as uploaded, with the address this call returns.
        request.setProgressCallback { _, currentSize, totalSize ->
            if (totalSize > 0 && currentSize < totalSize) progressCallback(currentSize * 100f / totalSize)
        }
        try {
            oss.putObject(request)
        } catch (e: Exception) {
            // The failure is reported first and then rethrown wrapped, so callers still see the
            // error.
            CrashUtils.catchFileUploadException(e.message ?: objectKey)
            throw RuntimeException("文件上传失败：${e.message}", e)
        }
        // This runs only after putObject returned without throwing, so the address points to a
        // stored object.
        return oss.presignPublicObjectURL(bucketName, objectKey)
    }

    /**
     * 删除文件
     *
     * @param filePath 上传时返回的访问地址（或对象名）
     * @return 删除的对象名
     */
    fun deleteFile(
        context: Context?,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        endpoint: String,
        bucketName: String,
        authPath: String,
        filePath: String
    ): String {
        val oss = getClient(context, accessKeyId, accessKeySecret, securityToken, endpoint)
        // With bucket b, an address whose path is "/b/dir/a.jpg" and one whose path is
        // "/dir/a.jpg" both become "dir/a.jpg". A key that does not start with "http" is trimmed
        // the same way.
        var objectKey = if (filePath.startsWith("http")) Uri.parse(filePath).path ?: "" else filePath
        objectKey = objectKey.removePrefix("/").removePrefix("$bucketName/")
        oss.deleteObject(DeleteObjectRequest(bucketName, objectKey))
        return objectKey
    }

    private fun getClient(
        context: Context?,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        endpoint: String
    ): OSS {
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        // A null context falls back to the app-wide one, and only the application context is
        // handed to the client.
        return OSSClient((context ?: AppData.getContext()).applicationContext, endpoint, credentialProvider, conf)
    }
}
