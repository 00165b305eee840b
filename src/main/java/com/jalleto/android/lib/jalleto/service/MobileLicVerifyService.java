/*
 * Stores and checks an offline licence file kept in the app project folder. onCreate must run
 * first, because it builds the File objects that both binder methods use. setLicence accepts hex
 * text only if it decrypts with the package name as password; it then writes the text to a
 * temporary file and renames that file over the licence file. getVerifyResult re-reads the file,
 * decrypts it, splits it on commas and checks the version, device ID, package name and an end
 * date, returning a message and a pass flag. The latest check time is kept in shared preferences,
 * so setting the clock back does not undo the date test.
 */
package com.jalleto.android.lib.jalleto.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.DeviceUtils;
import com.jalleto.android.core.base.util.EncryptUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.core.service.NormalService;
import com.jalleto.android.lib.jalleto.IMobileLicVerifyBinder;
import com.jalleto.android.lib.jalleto.R;

import java.io.File;
import java.util.Date;

/**
 * service - 离线授权文件验证服务，用于文件的存取及校验
 */
public class MobileLicVerifyService extends NormalService{
    //sp参数key
    private static final String SP_KEY_LAST_TIME = "sp_key_last_time";

    //当前服务版本号
    private static final int VERSION = 1;

    //授权文件名、临时文件名
    private static final String NAME_LIC_FILE = "licenses.key";
    /**
     * The temporary name differs only by a trailing tilde and sits in the same folder, so the
     * rename in setLicence stays within one directory.
     */
    private static final String NAME_LIC_FILE_TMP = "licenses.key~";

    //授权文件、临时文件
    private File licFile;
    private File tmpLicFile;

    /**
     * Both File fields are assigned only here; the binder methods rely on onCreate having already
     * run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //授权文件初始化
        licFile = new File(AppPath.getAppProjectFolder(mContext),NAME_LIC_FILE);
        //临时文件初始化
        tmpLicFile = new File(AppPath.getAppProjectFolder(mContext),NAME_LIC_FILE_TMP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, which keeps no state of its own and reads the service's
        // file fields.
        return new MobileLicVerifyBinder();
    }

    /**
     * 授权验证Binder
     */
    private class MobileLicVerifyBinder extends IMobileLicVerifyBinder.Stub{
        @Override
        public MobileLicVerifyResult getVerifyResult() throws RemoteException {
            //判断文件是否存在
            if(!licFile.exists()){
                // A missing file gets its own message; every malformed or mismatched file below
                // shares the invalid message.
                return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_no_exist),false);
            }
            //读取文件
            String fileString = FileUtils.readFile2String(licFile,"utf-8");
            if(fileString == null){
                return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
            }
            //解析密码，采用包名
            String password = AppUtils.getAppPackageName(mContext);
            // setLicence uses the same package-name password, so only text encrypted for this app
            // id decrypts; a null result means the text could not be decrypted.
            byte[] resultBytes = EncryptUtils.decryptHexStringPBE(fileString,password.toCharArray());
            if(resultBytes == null){
                return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
            }
            //解析文件内容
            String[] resultArray = new String(resultBytes).split(",");
            //判断有多少项内容
            if(resultArray.length < 1){
                // split drops trailing empty strings, so a decrypted text made only of commas,
                // such as ",,,", yields an empty array and lands here.
                return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
            }
            //授权文件版本
            if(VERSION == ConvertUtils.objectToInt(resultArray[0])){
                //判断有多少项内容
                if(resultArray.length < 4){
                    // The version 1 layout is version,deviceId,packageName,yyyy-MM-dd end date;
                    // any fields past the fourth are ignored.
                    return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
                }
                //设备ID验证
                if(!DeviceUtils.getDeviceId(mContext).equals(resultArray[1])){
                    return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
                }
                //包名验证
                if(!password.equals(resultArray[2])){
                    return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
                }
                //日期验证
                Date date = DateUtils.getDateByFormat(resultArray[3],"yyyy-MM-dd");
                if(date == null){
                    // A date that does not parse with the yyyy-MM-dd pattern is treated as an
                    // invalid file.
                    return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_invalid),false);
                }
                //获取结束日期
                Date endDate = DateUtils.getEndDate(date);
                //获取当前时间
                long nowTime = new Date().getTime();
                //获取上次保存的时间，取最大值（处理修改时间的BUG）
                long lastTime = Math.max(nowTime, ConvertUtils.objectToLong(SPUtils.getPrefLong(mContext,SP_KEY_LAST_TIME,0L)));
                //保存最大时间
                SPUtils.setPrefLong(mContext,SP_KEY_LAST_TIME,lastTime);
                //判断结束日期与当前日期
                if(lastTime > endDate.getTime()){
                    // lastTime is the larger of now and the saved time, and it is saved before
                    // this test, so it never decreases. Example: if a check ran one day after the
                    // end date and the clock is then set back a week, the saved value still
                    // exceeds the end date and the licence stays out of date. Only files that
                    // reach this point update the saved time.
                    return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_out_of_date),false);
                }
            }else{
                // Any first field other than VERSION, including one that cannot be read, is
                // reported as not the current version.
                return new MobileLicVerifyResult(mContext.getString(R.string.lib_jalleto_offline_lic_not_new),false);
            }
            return new MobileLicVerifyResult("",true);
        }

        @Override
        public boolean setLicence(String licence) throws RemoteException {
            //解析密码，采用包名
            String password = AppUtils.getAppPackageName(mContext);
            // Decryption here only validates the text; the original hex text is stored, not the
            // decrypted bytes. It is written whole to the temporary file and then renamed onto the
            // licence file, so a failed write leaves the previous licence file untouched; the
            // result is true only if both steps succeed.
            byte[] resultBytes = EncryptUtils.decryptHexStringPBE(licence,password.toCharArray());
            if(resultBytes == null){
                return false;
            }
            //存储文件
            return FileUtils.writeFileFromString(tmpLicFile,licence,false)
                    && tmpLicFile.renameTo(licFile);
        }
    }
}
