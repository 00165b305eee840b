/*
 * Holds the fields of one STS lease as mutable strings that default to empty, so a partly filled
 * cached copy still reads as text.
 */
package com.jalleto.android.app.land.base.bean

/**
 * 阿里云OSS临时访问凭证（STS租约），以Gson形式缓存
 */
class StsCredentials {
    var accessKeyId: String = ""//临时AccessKeyId
    var accessKeySecret: String = ""//临时AccessKeySecret
    var securityToken: String = ""//安全令牌
    var endpoint: String = ""//OSS访问地址
    var bucketName: String = ""//存储空间
    var authPath: String = ""//授权的上传目录
    var expiration: String = ""//过期时间
}
