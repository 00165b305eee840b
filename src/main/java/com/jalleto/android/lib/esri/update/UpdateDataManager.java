/*
 * Runs a resumable data update as a state machine that is persisted in a local record table.
 * checkUpdateStatus asks the server whether an update exists and writes a record starting at
 * WAITING_PACK. uploadData reads the latest record and moves it step by step through
 * WAITING_DOWNLOAD, DOWNLOAD_ING, UPLOAD_LOCAL and FINISH. It saves each new state before calling
 * itself again, so an interrupted run resumes from the last saved step. Network and file work runs
 * through ThreadRunUtils background tasks, and the progress dialogs, toasts and retry dialogs are
 * shown from their result callbacks.
 */
package com.jalleto.android.lib.esri.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.AppUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.ShellUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.core.base.util.ZipUtils;
import com.jalleto.android.core.base.util.thread.ThreadRunUtils;
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker;
import com.jalleto.android.lib.esri.R;
import com.jalleto.android.lib.esri.update.attr.UpdateAttrManager;
import com.jalleto.android.lib.esri.update.network.OnUploadDownloadListener;
import com.jalleto.android.lib.esri.update.network.UpdateNetworkUtils;
import com.jalleto.android.lib.esri.update.network.bean.CommandCheckReplyInfo;
import com.jalleto.android.lib.esri.update.sqlite.CheckStatusInfo;
import com.jalleto.android.lib.esri.update.sqlite.DataDownloadInfo;
import com.jalleto.android.lib.esri.update.sqlite.UpdateLocalRecordDao;
import com.jalleto.android.lib.esri.update.tiled.UpdateTiledManager;

import java.io.File;
import java.util.List;

/**
 * 数据更新管理类
 */
public class UpdateDataManager {
    /**
     * 文件名_sqlite数据变更摘要信息文件
     */
    public static final String FILE_NAME_SQLITE_DATA_CHANGE = "summery.db";

    /**
     * The activity is the owner of every dialog. The application context is used for strings, the
     * record DAO and the download folder path, so it does not keep the activity alive.
     */
    private Activity activity;
    private Context context;
    private UpdateLocalRecordDao recordDao;
    /**
     * The server address is not used directly here. It is handed to
     * UpdateNetworkUtils.initIpAndPort at the start of every background status check.
     */
    private String ip;
    private int port;

    private UpdateDataManager(Activity activity, String ip, int port) {
        this.activity = activity;
        this.ip = ip;
        this.port = port;
        this.context = activity.getApplicationContext();
        // One DAO instance serves every step, so all state changes in this object go through the
        // same record table access.
        recordDao = new UpdateLocalRecordDao(this.context);
    }

    /**
     * 开启更新管理器，请初始化本类后再执行任何下列方法
     *
     * @param activity 依附的activity
     * @param ip       服务器ip地址
     * @param port     端口号
     * @return 更新管理器
     */
    public static UpdateDataManager with(Activity activity, String ip, int port) {
        // Every public operation needs an instance, and this factory is the only way to build one.
        return new UpdateDataManager(activity, ip, port);
    }

    /**
     * 忽略用户上次操作的更新数据
     *
     * @param subunit 子单位名（保留）
     */
    public void ignoreLastUpdate(String subunit) {
        // The first element of the list is treated as the latest record, as in the other methods.
        // Marking it FINISH makes the next uploadData call run a fresh status check instead of
        // resuming it. An empty list changes nothing.
        List<CheckStatusInfo> _list = recordDao.getCheckInfoList();
        CheckStatusInfo _catch = _list.isEmpty() ? null : _list.get(0);
        if (_catch == null) {
            return;
        } else {
            _catch.setUploadStatus(CheckStatusInfo.UploadStatus.FINISH);
            recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(_catch));
        }
    }

    /**
     * 更新当前查询到的服务器更新状态并写入本地更新日志表中，更新状态由用户上次操作产生，本方法也会执行更新状态查询操作
     *
     * @param subunit  子单位名（保留）
     * @param isHint   是否进行提示，true为显示进度条及错误对话框，false为不显示
     * @param listener 状态回调函数
     */
    public void checkUpdateStatus(final String subunit, final boolean isHint, final OnDataStatusListener listener) {
        if (isHint) {
            DialogUtils.showProgressDialog(activity, context.getString(R.string.lib_esri_update_net_check_update_status));
        }

        // The check runs off the main thread. It returns a status, and the result and error
        // callbacks below run after it completes.
        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, CheckStatusInfo.Status>() {
            @Override
            public CheckStatusInfo.Status doInBackground(Void... voids) throws Exception {
                UpdateNetworkUtils.initIpAndPort(ip, port);

                List<CheckStatusInfo> _list = recordDao.getCheckInfoList();

                // The code treats the first record as the latest operation and the second as the
                // one before it. The second record gives the baseline when the latest one did not
                // finish.
                CheckStatusInfo _lastSuccess = _list.isEmpty() ? null : _list.get(0);
                CheckStatusInfo _realSuccess = _list.size() > 1 ? _list.get(1) : null;

                CheckStatusInfo _catch;

                // With no history, the server is asked with a zero end time and a zero timestamp,
                // which means a check from the beginning.
                if (_lastSuccess == null) { //无上次操作记录
                    CommandCheckReplyInfo replyInfo = UpdateNetworkUtils.isNeedUpdate(0, 0, subunit);
                    CheckStatusInfo.Status status = getStatus(replyInfo);

                    // NONE returns before a record is written, so the table keeps no entry for an
                    // empty check.
                    if (status == CheckStatusInfo.Status.NONE) return status;

                    // The new record gets a fresh id and a start of 0. Its end is now, and it
                    // takes the timestamp and file flag from the server reply. It begins at
                    // WAITING_PACK so uploadData will check the package first.
                    _catch = new CheckStatusInfo(
                            AppUtils.getUUid(),
                            subunit,
                            0,
                            System.currentTimeMillis(),
                            replyInfo.getTimestamp(),
                            status,
                            replyInfo.getFileFlag(),
                            CheckStatusInfo.UploadStatus.WAITING_PACK
                    );
                } else { //有上次操作记录

                    //对比子单位
                    String _subunit = _lastSuccess.getSubunit();
                    //上次子单位不为空并且两次子单位不一样时提示子单位已变更
                    if (_subunit != null && !_subunit.equals(subunit)) {
                        // This is returned before any server call and is never written to the
                        // record. uploadData reports it from this result without resuming.
                        return CheckStatusInfo.Status.SUBUNIT_CHANGED;
                    }

                    CheckStatusInfo.Status _lastStatus = _lastSuccess.getStatus();
                    CheckStatusInfo.UploadStatus _lastUploadStatus = _lastSuccess.getUploadStatus();

                    // A finished incremental update becomes the new baseline: its end and
                    // timestamp are sent to the server. Only this branch builds a record with a
                    // new id. The two branches below reuse the latest record's id.
                    if (_lastStatus == CheckStatusInfo.Status.INCREMENT && _lastUploadStatus == CheckStatusInfo.UploadStatus.FINISH) { //上次状态为增量且已完成

                        //上一次更新成功，以其结束时间和时间戳请求服务器的变化标志
                        CommandCheckReplyInfo replyInfo = UpdateNetworkUtils.isNeedUpdate(_lastSuccess.getEnd(), _lastSuccess.getTimestamp(), subunit);

                        CheckStatusInfo.Status status = getStatus(replyInfo);
                        if (status == CheckStatusInfo.Status.NONE) return status;

                        _catch = new CheckStatusInfo(
                                AppUtils.getUUid(),
                                subunit,
                                _lastSuccess.getEnd(),
                                System.currentTimeMillis(),
                                replyInfo.getTimestamp(),
                                status,
                                replyInfo.getFileFlag(),
                                CheckStatusInfo.UploadStatus.WAITING_PACK
                        );
                    } else if (_lastStatus == CheckStatusInfo.Status.INCREMENT) { //上次状态为增量，但上次下载未完成

                        // The guard covers today's window. Example: the latest record ended at
                        // 09:00 today and its upload status is DOWNLOAD_ING. The method then
                        // returns INCREMENT with no server call and no write. An ERROR status, or
                        // an end on another day, falls through to a new check.
                        long lastSuccessTime = _lastSuccess.getEnd();
                        long startTime = DateUtils.getTodayStartDate().getTime();
                        long endTime = DateUtils.getTodayEndDate().getTime();
                        if (lastSuccessTime >= startTime && lastSuccessTime <= endTime && _lastUploadStatus != CheckStatusInfo.UploadStatus.ERROR) {
                            //在同一天并且不是错误状态则不允许更新
                            return _lastStatus;
                        }

                        //根据realSuccess来更新状态
                        CommandCheckReplyInfo replyInfo;
                        // The unfinished latest record is skipped as a baseline. The check is
                        // based on the record before it, or on zero when there is none.
                        if (_realSuccess == null) {
                            replyInfo = UpdateNetworkUtils.isNeedUpdate(0, 0, subunit);
                        } else {
                            replyInfo = UpdateNetworkUtils.isNeedUpdate(_realSuccess.getEnd(), _realSuccess.getTimestamp(), subunit);
                        }

                        CheckStatusInfo.Status status = getStatus(replyInfo);
                        if (status == CheckStatusInfo.Status.NONE) return status;

                        // The id of the latest record is reused, so the unfinished entry is
                        // rewritten with the new reply, and its start becomes the baseline's end.
                        _catch = new CheckStatusInfo(
                                _lastSuccess.getId(),
                                subunit,
                                _realSuccess == null ? 0 : _realSuccess.getEnd(),
                                System.currentTimeMillis(),
                                replyInfo.getTimestamp(),
                                status,
                                replyInfo.getFileFlag(),
                                CheckStatusInfo.UploadStatus.WAITING_PACK
                        );
                    } else { //上次状态不为增量

                        //根据realSuccess来更新状态
                        CommandCheckReplyInfo replyInfo;
                        // This branch covers a latest status other than INCREMENT, for example
                        // FULL. It takes the same baseline choice as above, but without the
                        // same-day guard.
                        if (_realSuccess == null) {
                            replyInfo = UpdateNetworkUtils.isNeedUpdate(0, 0, subunit);
                        } else {
                            replyInfo = UpdateNetworkUtils.isNeedUpdate(_realSuccess.getEnd(), _realSuccess.getTimestamp(), subunit);
                        }

                        CheckStatusInfo.Status status = getStatus(replyInfo);
                        if (status == CheckStatusInfo.Status.NONE) return status;

                        _catch = new CheckStatusInfo(
                                _lastSuccess.getId(),
                                subunit,
                                _realSuccess == null ? 0 : _realSuccess.getEnd(),
                                System.currentTimeMillis(),
                                replyInfo.getTimestamp(),
                                status,
                                replyInfo.getFileFlag(),
                                CheckStatusInfo.UploadStatus.WAITING_PACK
                        );
                    }
                }

                // Only a status other than NONE reaches this point. The record is saved before the
                // status is returned, so uploadData can find it when it runs again.
                recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(_catch));
                return _catch.getStatus();
            }

            private CheckStatusInfo.Status getStatus(CommandCheckReplyInfo replyInfo) {
                // Flag 0 maps to NONE and flag 1 to INCREMENT. Every other value, such as 2 or -1,
                // maps to FULL.
                return replyInfo.getFlag() == 0 ? CheckStatusInfo.Status.NONE : (replyInfo.getFlag() == 1 ? CheckStatusInfo.Status.INCREMENT : CheckStatusInfo.Status.FULL);
            }
        }, new ThreadRunUtils.OnResultOK<CheckStatusInfo.Status>() {
            @Override
            public void onResultOK(CheckStatusInfo.Status result) {
                // The dialog is cancelled only when it was shown, which matches the isHint check
                // at the start.
                if (isHint) {
                    DialogUtils.cancelProgressDialog();
                }
                // The listener runs from the OK callback with the status from the background step.
                // It may be SUBUNIT_CHANGED or a same-day INCREMENT that was not saved.
                listener.updateStatus(result);
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                if (isHint) {
                    // In hint mode the error is shown in a dialog, and its button runs the whole
                    // check again with hints on.
                    DialogUtils.cancelProgressDialog();
                    DialogUtils.showTitleMessageDialog(activity, context.getString(R.string.core_base_message), context.getString(R.string.lib_esri_update_dialog_error_check_update_status, e), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkUpdateStatus(subunit, true, listener);
                        }
                    });
                } else {//5秒后重新查询
                    // In silent mode the check is retried after 5000 ms on the main-looper
                    // handler. The retry passes isHint as true, so a second failure shows the
                    // progress and error dialogs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkUpdateStatus(subunit, true, listener);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * 开始执行数据更新
     *
     * @param subunit         子单位名（保留）
     * @param tiledFolder     切片包本地位置
     * @param spatialiteFile  属性数据包本地位置
     * @param updateProgressListener 状态回调函数
     */
    public void uploadData(final String subunit, final File tiledFolder, final File spatialiteFile, OnUpdateProgressListener updateProgressListener) {
        // The records are read again on every call. Each step saves its new state and then calls
        // this method again, so dispatch always follows the stored state.
        List<CheckStatusInfo> _list = recordDao.getCheckInfoList();

        //无上次操作记录或上次操作为成功或失败，则重新检测更新状态
        final CheckStatusInfo lastSuccess = _list.isEmpty() ? null : _list.get(0);
        // A finished or failed record cannot be resumed. The status is checked first, and on any
        // status other than NONE or SUBUNIT_CHANGED this method runs again with the newly written record.
        if (lastSuccess == null || lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.FINISH || lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.ERROR) {
            // A missing, finished or failed record starts over with a status check that shows
            // hints. This listener decides whether to re-enter.
            checkUpdateStatus(subunit, true, new OnDataStatusListener() {
                @Override
                public void updateStatus(CheckStatusInfo.Status status) {
                    //当前状态为无更新或子单位已变更时提示，否则继续执行更新
                    if (status == CheckStatusInfo.Status.NONE) {
                        ToastUtils.showShortToast(context, context.getString(R.string.lib_esri_update_toast_no_update));
                    } else if (status == CheckStatusInfo.Status.SUBUNIT_CHANGED) {
                        ToastUtils.showShortToast(context, context.getString(R.string.lib_esri_update_toast_subunit_changed));
                    } else {
                        // The check has just written a record at WAITING_PACK, so this re-entry
                        // goes to the package check branch.
                        uploadData(subunit, tiledFolder, spatialiteFile, updateProgressListener);
                    }
                }
            });
            return;
        }

        //返回结果为无更新、全量更新或子单位已变更时，提示用户
        CheckStatusInfo.Status status = lastSuccess.getStatus();
        if (status == CheckStatusInfo.Status.NONE) {
            ToastUtils.showShortToast(context, context.getString(R.string.lib_esri_update_toast_no_update));
            return;
        }
        // A FULL status stops here with a toast. This method applies only incremental packages.
        if (status == CheckStatusInfo.Status.FULL) {
            ToastUtils.showShortToast(context, context.getString(R.string.lib_esri_update_toast_full_update));
            return;
        }
        if (status == CheckStatusInfo.Status.SUBUNIT_CHANGED) {
            ToastUtils.showShortToast(context, context.getString(R.string.lib_esri_update_toast_subunit_changed));
            return;
        }

        if (updateProgressListener != null) {
            // The listener first hears the state that processing resumes from, before any work
            // starts.
            updateProgressListener.updateStatusChanged(lastSuccess.getUploadStatus());
        }

        //如果上次操作状态为等待检测包状态则走包检测方法
        if (lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.WAITING_PACK) {
            // The package check works by file flag. On success its callback moves the record on
            // and re-enters, but if the package is not ready the chain stops at WAITING_PACK.
            checkDataPackage(lastSuccess.getFileFlag(), new Callback() {
                @Override
                public void callback() {
                    //包检测完成后置状态为等待下载状态并且从头处理方法
                    lastSuccess.setUploadStatus(CheckStatusInfo.UploadStatus.WAITING_DOWNLOAD);
                    // The state is saved before the recursive call, because the next call reads it
                    // back from the table to pick the download branch.
                    recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(lastSuccess));
                    if (updateProgressListener != null) {
                        updateProgressListener.updateStatusChanged(lastSuccess.getUploadStatus());
                    }
                    uploadData(subunit, tiledFolder, spatialiteFile, updateProgressListener);
                }
            });
        } else if (lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.WAITING_DOWNLOAD || lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.DOWNLOAD_ING) {
            //上次操作状态为等待下载状态或下载中状态则走下载方法
            if (lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.WAITING_DOWNLOAD) {
                // The record switches to DOWNLOAD_ING before the transfer starts. An interrupted
                // run then resumes through this same branch, using the saved download size.
                lastSuccess.setUploadStatus(CheckStatusInfo.UploadStatus.DOWNLOAD_ING);
                recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(lastSuccess));
                if (updateProgressListener != null) {
                    updateProgressListener.updateStatusChanged(lastSuccess.getUploadStatus());
                }
            }
            downloadDataPackage(lastSuccess.getFileFlag(), new Callback() {
                @Override
                public void callback() {
                    //包下载完成后状态为等待进行本地处理状态并且从头处理方法
                    lastSuccess.setUploadStatus(CheckStatusInfo.UploadStatus.UPLOAD_LOCAL);
                    recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(lastSuccess));
                    if (updateProgressListener != null) {
                        updateProgressListener.updateStatusChanged(lastSuccess.getUploadStatus());
                    }
                    uploadData(subunit, tiledFolder, spatialiteFile, updateProgressListener);
                }
            });
        } else if (lastSuccess.getUploadStatus() == CheckStatusInfo.UploadStatus.UPLOAD_LOCAL) {
            //上次操作状态为进行本地数据处理状态
            DataDownloadInfo downloadInfo = recordDao.getDownloadInfo(lastSuccess.getFileFlag());
            File localDataPackage = new File(AppPath.getAppDownloadFolder(context), downloadInfo.getFileName());
            // A missing package sends the record back to DOWNLOAD_ING. downloadDataPackage then
            // sees that the saved offset no longer matches the file and starts from zero.
            if (!localDataPackage.exists()) {//当本地数据包不存在时则认为其被手动删除，回到下载状态
                lastSuccess.setUploadStatus(CheckStatusInfo.UploadStatus.DOWNLOAD_ING);
                recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(lastSuccess));
                if (updateProgressListener != null) {
                    updateProgressListener.updateStatusChanged(lastSuccess.getUploadStatus());
                }
                uploadData(subunit, tiledFolder, spatialiteFile, updateProgressListener);
                return;
            }
            // Processing changes the tile folder and the attribute database in place. On failure
            // the record stays at UPLOAD_LOCAL, and a later call processes the same package again.
            localDataProcessing(localDataPackage, tiledFolder, spatialiteFile, new Callback() {
                @Override
                public void callback() {
                    //本地处理完成后状态为完成，并且回调状态
                    lastSuccess.setUploadStatus(CheckStatusInfo.UploadStatus.FINISH);
                    recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(lastSuccess));
                    if (updateProgressListener != null) {
                        updateProgressListener.updateStatusChanged(lastSuccess.getUploadStatus());
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper, so the delayed retry in checkUpdateStatus runs on the UI thread.
     * It is initialised when the object is built, although it is declared after the methods that
     * use it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 清除下载文件夹中的文件
     *
     * @param fileFlag 文件标志串，若为null则删除整个下载文件夹，否则删除下载文件夹内的所有文件
     */
    private void clearFileWithout(String fileFlag) {
        File folder = AppPath.getAppDownloadFolder(context);
        // A null flag removes the download folder itself. With any other value, every entry inside
        // the folder is removed, and the flag is never compared with the file names.
        if (fileFlag == null) {
            ShellUtils.execCmd("rm -rf " + shellQuote(folder.getPath()), false);
        } else {
            File[] files = folder.listFiles();
            // listFiles returns null when the folder is missing or cannot be listed, and then
            // nothing is deleted.
            if (files == null) return;
            for (File file : files) {
                ShellUtils.execCmd("rm -rf " + shellQuote(file.getPath()), false);
            }
        }
    }

    /**
     * 用单引号包裹路径，防止路径中的特殊字符被shell解析
     */
    private static String shellQuote(String path) {
        // Each single quote is closed, escaped and reopened. Example: a'b becomes 'a'\''b', which
        // the shell reads back as a'b.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * 检测包状态并保存其相关信息
     *
     * @param fileFlag 包标志串
     * @param callback 结果回调函数
     */
    private void checkDataPackage(final String fileFlag, final Callback callback) {
        DialogUtils.showProgressDialog(activity, context.getString(R.string.lib_esri_update_dialog_progress_check_data_package));

        ThreadRunUtils.doInThread(new ThreadRunUtils.DoInBackground<Void, Void, DataDownloadInfo>() {
            @Override
            public DataDownloadInfo doInBackground(Void... voids) throws Exception {
                //清除下载文件夹的所有文件
                clearFileWithout(fileFlag);

                // Saved download info for the flag is reused as it is, so no server call is made.
                DataDownloadInfo info = recordDao.getDownloadInfo(fileFlag);

                if (info == null) {
                    long size = -1;
                    // At most five server attempts are made, with a 1000 ms pause between them and
                    // none after the last. A package that is not ready costs about four seconds of
                    // waiting.
                    for (int i = 0; i < 5; i++) {
                        size = UpdateNetworkUtils.checkUpdate(fileFlag);
                        if (size != -1) {
                            break;
                        } else {
                            if (i != 4) {
                                Thread.sleep(1000);
                            }
                        }
                    }

                    // A null result means the server never reported a size. The OK handler then
                    // shows a toast and skips the callback, so the chain stops.
                    if (size == -1) return null;

                    else info = new DataDownloadInfo(fileFlag, fileFlag + ".zip", size, 0);
                }
                return info;
            }
        }, new ThreadRunUtils.OnResultOK<DataDownloadInfo>() {
            @Override
            public void onResultOK(DataDownloadInfo info) {
                DialogUtils.cancelProgressDialog();
                if (info == null) {
                    //此情况为包状态获取失败，需要提示等待
                    ToastUtils.showShortToast(context, context.getString(R.string.lib_esri_update_toast_waiting_data_package));
                } else {
                    // The info is saved on the UI thread before the callback runs, so the next
                    // step can read it back from the DAO.
                    recordDao.executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info));
                    if (callback != null) {
                        callback.callback();
                    }
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                DialogUtils.cancelProgressDialog();
                //出错需要提示
                DialogUtils.showTitleMessageDialog(activity, context.getString(R.string.core_base_message), context.getString(R.string.lib_esri_update_dialog_error_check_data_package, e), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry keeps the same callback, so a later success continues the
                        // original chain.
                        checkDataPackage(fileFlag, callback);
                    }
                });
            }
        });
    }

    /**
     * 下载数据包
     *
     * @param fileFlag 包标志串
     * @param callback 结果回调函数
     */
    private void downloadDataPackage(final String fileFlag, final Callback callback) {
        DataDownloadInfo info = recordDao.getDownloadInfo(fileFlag);
        // Without saved info the package size is unknown. The package check runs first, and this
        // method is then called again with the original callback.
        if (info == null) { //此情况为无保存的下载信息，不知道包状态，需要返回包检测方法
            checkDataPackage(fileFlag, new Callback() {
                @Override
                public void callback() {
                    downloadDataPackage(fileFlag, callback);
                }
            });
        } else {
            final File file = new File(AppPath.getAppDownloadFolder(context), info.getFileName());
            final DataDownloadInfo downloadInfo = info;
            if (info.getDownloadSize() != 0) {
                // The resume offset is kept only when the file exists and holds at least that many
                // bytes. Example: saved 400, file length 300, so the download restarts from 0.
                if (!(file.exists() && file.length() >= info.getDownloadSize())) {//文件不存在或文件大小小于下次开始的点便不正确，应重新下载
                    info.setDownloadSize(0);
                }
            }
            ThreadRunUtils.doInThread(new ThreadRunUtils.OnPreExecute() {
                @Override
                public void onPreExecute() {
                    // The starting percentage comes from the saved offset. Example: 250 of 1000
                    // bytes gives 25.
                    long progress = downloadInfo.getDownloadSize() * 100 / downloadInfo.getFileSize();
                    DialogUtils.showHorizontalProgressDialog(activity, context.getString(R.string.lib_esri_update_dialog_progress_data_package_downloading), (int) progress);
                }
            }, new ThreadRunUtils.DoInBackground<Void, Long, Void>() {
                @Override
                public Void doInBackground(Void... voids) throws Exception {
                    // The transfer starts at the saved offset and runs to the known file size.
                    // Each listener call publishes the byte count and the total to the UI thread.
                    UpdateNetworkUtils.downloadFile(file, downloadInfo.getDownloadSize(), downloadInfo.getFileSize(), fileFlag, new OnUploadDownloadListener() {
                        @Override
                        public void download(File file, long progress, long total) {
                            Long[] values = {progress, total};
                            publishProgress(values);
                        }
                    });
                    return null;
                }
            }, new ThreadRunUtils.OnProgressUpdate<Long>() {
                @Override
                public void onProgressUpdate(Long... progress) {
                    //更新下载进度
                    downloadInfo.setDownloadSize(progress[0]);
                    recordDao.executeUpdateBuilder(BuilderMaker.createUpdateBuilder(downloadInfo));
                    // Example: 600 of 1000 bytes shows 60 percent.
                    DialogUtils.showHorizontalProgressDialog(activity, context.getString(R.string.lib_esri_update_dialog_progress_data_package_downloading), (int) (progress[0] * 100 / progress[1]));
                }
            }, new ThreadRunUtils.OnResultOK<Void>() {
                @Override
                public void onResultOK(Void result) {
                    DialogUtils.cancelHorizontalProgressDialog();
                    if (callback != null) {
                        callback.callback();
                    }
                }
            }, new ThreadRunUtils.OnResultError() {
                @Override
                public void onResultError(Exception e) {
                    DialogUtils.cancelHorizontalProgressDialog();
                    //出错需要提示
                    DialogUtils.showTitleMessageDialog(activity, context.getString(R.string.core_base_message), context.getString(R.string.lib_esri_update_dialog_error_download_data_package, e), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadDataPackage(fileFlag, callback);
                        }
                    });
                }
            }, new Void[0]);
        }
    }

    /**
     * 本地包处理，会对数据库进行修改
     *
     * @param dataPackage    本地下载到的包文件
     * @param tiledFolder    切片包本地位置
     * @param spatialiteFile 属性数据包本地位置
     * @param callback       结果回调函数
     */
    private void localDataProcessing(final File dataPackage, final File tiledFolder, final File spatialiteFile, final Callback callback) {
        ThreadRunUtils.doInThread(new ThreadRunUtils.OnPreExecute() {
            @Override
            public void onPreExecute() {
                DialogUtils.showProgressDialog(activity, context.getString(R.string.lib_esri_update_dialog_progress_data_package_unzip));
            }
        }, new ThreadRunUtils.DoInBackground<Void, String, Void>() {
            @Override
            public Void doInBackground(Void... voids) throws Exception {
                //获取不带ZIP格式后缀的文件名，作为解压文件名
                String fileName = dataPackage.getName();
                // The folder name is the package name with its last extension removed, for example
                // "abc.zip" becomes "abc". Names built by checkDataPackage always contain the dot.
                String zipFolderName = fileName.substring(0, fileName.lastIndexOf("."));
                //解压包
                if (!ZipUtils.unzipFile(dataPackage, new File(AppPath.getAppDownloadFolder(context), zipFolderName))) {
                    throw new RuntimeException(context.getString(R.string.lib_esri_update_error_unzip));
                }
                //解压包文件夹
                File zipFolder = new File(AppPath.getAppDownloadFolder(context), zipFolderName);

                publishProgress(context.getString(R.string.lib_esri_update_dialog_progress_update_tiled));
                //更新切片包
                File layersFolder = tiledFolder.getName().equals("Layers") ? tiledFolder : new File(tiledFolder, "Layers");
                // Tiles are updated before attributes, and each step is announced with a progress
                // message. A failure between the two steps leaves the tiles updated and the
                // attributes not.
                UpdateTiledManager.updateTiled(context, layersFolder, zipFolder);

                publishProgress(context.getString(R.string.lib_esri_update_dialog_progress_update_spatialite));
                //更新普通包
                UpdateAttrManager.updateAttr(context, spatialiteFile, zipFolder);

                //清空文件及文件夹，只把下载文件夹清空即可
                clearFileWithout(null);

                return null;
            }
        }, new ThreadRunUtils.OnProgressUpdate<String>() {
            @Override
            public void onProgressUpdate(String... values) {
                try {
                    // A failure to show the dialog is only printed, so it cannot abort the
                    // processing that is still running.
                    DialogUtils.showProgressDialog(activity, values[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ThreadRunUtils.OnResultOK<Void>() {
            @Override
            public void onResultOK(Void result) {
                DialogUtils.cancelProgressDialog();
                if (callback != null) {
                    callback.callback();
                }
            }
        }, new ThreadRunUtils.OnResultError() {
            @Override
            public void onResultError(Exception e) {
                DialogUtils.cancelProgressDialog();
                //出错需要提示
                DialogUtils.showTitleMessageDialog(activity, context.getString(R.string.core_base_message), context.getString(R.string.lib_esri_update_dialog_error_process_data_package, e), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry unpacks and applies the whole package again from the start.
                        localDataProcessing(dataPackage, tiledFolder, spatialiteFile, callback);
                    }
                });
            }
        }, new Void[0]);
    }

    /**
     * A continuation that each step calls only on success. The error paths show a retry dialog
     * instead.
     */
    interface Callback {
        void callback();
    }

}
