/*
 * Runs an app-update prompt. onCreate parses update parameters from a JSON string, builds an
 * UpdateView and wires its buttons to start, pause, resume, close and install actions. Downloads
 * go to a browser when type is "1"; otherwise they run in-app through the DownLoadManager read
 * from DlnewstarService, under a task id equal to the fusion game id. Download callbacks post
 * Messages to statusHandler, which moves the progress bar and starts installation on completion,
 * reading the fileLength that the callbacks write.
 */
package com.pelvodex.kvyebc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.kvyebc.primary.PolymerParams;
import com.pelvodex.kvyebc.rxykra.DlnewstarService;
import com.pelvodex.kvyebc.rxykra.DownLoadListener;
import com.pelvodex.kvyebc.rxykra.DownLoadManager;
import com.pelvodex.kvyebc.rxykra.TaskInfo;
import com.pelvodex.kvyebc.rxykra.dbcontrol.bean.SQLDownLoadInfo;
import com.pelvodex.kvyebc.utils.CommonUtil;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @describe 升级弹窗
 */
public class UpdateUIDialog extends AlertDialog {
    UpdateView updateView;
    private Context mContext;
    private String paramsJson;
    /**
     * apkFileName starts as a suffix, and onCreate adds the game version in front of it, so
     * version 2.1 gives 2.1gameupdate.apk.
     */
    private String url, type, version, content, apkFileName = "gameupdate.apk";
    private DownLoadManager downLoadManager;

    private DownloadManagerListener downloadManagerListener;
    private SQLDownLoadInfo downLoadInfo;

    private String taskId;
    private boolean isLoading;//记录是否在下载
    /**
     * Message what codes passed from DownloadManagerListener to statusHandler.
     */
    private final int START_DOWNLOAD = 1000;
    private final int PROGRESS = 1001;
    private final int DOWNLOAD_ERR = 1002;
    private final int COMPLETE = 1003;
    /**
     * Total size from the latest onProgress callback. It is 0 until the first progress callback.
     */
    private long fileLength;

    protected UpdateUIDialog(Activity context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public UpdateUIDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Only this constructor sets paramsJson, so dialogs made with the other two dismiss themselves
     * in onCreate.
     */
    public UpdateUIDialog(Context context, String paramsJson) {
        super(context, ResUtils.getInstance().getStyleId("updata_dialog"));
        this.paramsJson = paramsJson;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView = new UpdateView(mContext);
        setContentView(updateView.getView());
        // Starts DlnewstarService, whose static getDownLoadManager is read later in goDownload.
        mContext.startService(new Intent(mContext, DlnewstarService.class));
        //设置对话框不可取消
        setCancelable(false);

        if (TextUtils.isEmpty(paramsJson)) {
            dismiss();
            return;
        }
        try {
            JSONObject object = new JSONObject(paramsJson);
            // link, type and game_version are required, and getString throws on a missing key,
            // while content is optional. On a JSONException the fields parsed so far keep their
            // values, the rest stay null, and the view is still built: a missing game_version, for
            // example, puts null in the title.
            url = object.getString("link");
            type = object.getString("type");
            content = object.has("content") ? object.getString("content") : "";
            version = object.getString("game_version");
            apkFileName = version + apkFileName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
        // taskId is set after initView. This works because the listener methods read it only when
        // a button is pressed.
        taskId = PolymerParams.getInstance().getFusionGameId();
    }

    public void initView() {
        updateView.initParams(ResUtils.getInstance().getString("pb_string_find_new_version") + version, content, new UpdateView.Listener() {
            @Override
            public void onPause() {
                //暂停下载
                isLoading = false;
                downLoadManager.stopTask(taskId);
            }

            @Override
            public void onStart() {
                goDownload();
            }

            @Override
            public void onFailed() {
                //下载失败
                isLoading = false;
                downLoadManager.stopTask(taskId);
                downLoadManager.deleteTask(taskId);
            }

            @Override
            public void onContinue() {
                //继续下载
                isLoading = true;
                // If no download has started yet there is no manager, so resume takes the full
                // goDownload path instead of restarting the task.
                if (downLoadManager == null) {
                    goDownload();
                } else {
                    downLoadManager.startTask(taskId);
                }
            }

            @Override
            public void onClose() {
                // Casts the context to Activity, so the dialog must be built with an Activity
                // context.
                SdknewstarGameSdk.getInstance().exitnewstar((Activity)mContext);
            }

            @Override
            public void installApk() {
                if (downLoadManager == null) return;
                // The path is the task's target file, and an existing file is installed at once.
                String path = downLoadManager.downloadFile(taskId, apkFileName);
                File file = new File(path);
                if (file.exists()) {
                    UpdateUIDialog.this.installApk(path);
                    return;
                }
                TaskInfo taskInfo = downLoadManager.getTaskInfo(taskId);
                if (taskInfo == null) return;
                long fileSize = taskInfo.getDownFileSize();
                // A missing file has length 0, so this mismatch happens whenever the task records
                // any downloaded bytes. In that case a failure toast shows, the task is deleted
                // and the file is scheduled for deletion when the JVM exits.
                if (file.length() != fileSize) {
                    Toast.makeText(mContext, ResUtils.getInstance().getString("pb_string_download_fail"), Toast.LENGTH_SHORT).show();
                    downLoadManager.deleteTask(taskId);
                    file.deleteOnExit();
                    return;
                }
                UpdateUIDialog.this.installApk(path);
            }
        });
    }

    void installApk(String apkPath) {
        // On API 26 and later, when CommonUtil.isHasInstallPermissionWithO returns false, this
        // only opens the settings page and installs nothing, so installation has to be triggered
        // again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&& !CommonUtil.isHasInstallPermissionWithO(mContext)) {
            CommonUtil.startInstallPermissionSettingActivity(mContext);
        } else {
            CommonUtil.installNormal(mContext, apkPath);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FLogger.d("fusion_sdk", "onAttachedToWindow ======");
    }


    void goDownload() {
        if (downLoadManager == null) {
            downLoadManager = DlnewstarService.getDownLoadManager();
        }
        // Breakpoint resume is enabled on every call. A fresh listener is also built each time and
        // registered for the task below.
        downLoadManager.setSupportBreakpoint(true);
        downloadManagerListener = new DownloadManagerListener();
        FLogger.d("fusion_sdk", "mDownloadBtn ==");

        try {
            //type 为 1 时使用浏览器下载，否则在应用内下载
            if (!"1".equals(type)) {
                isLoading = true;
                // An empty localUrl counts as no earlier download. In that case the task is
                // started unless addTask returned 1, and then the listener is attached.
                String localUrl = downLoadManager.downloadFile(taskId, apkFileName);
                int status = downLoadManager.addTask(taskId, url, apkFileName);
                if (TextUtils.isEmpty(localUrl)) {
                    FLogger.d("fusion_sdk", "status ==" + status);

                    if (status != 1) {
                        downLoadManager.startTask(taskId);
                    }
                    downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                } else {
                    // With a known local path, an existing file fills the bar at once (for example
                    // 5,000,000 of 5,000,000 bytes), while a missing file causes the task to be
                    // deleted and started again.
                    File file = new File(localUrl);
                    if (file.exists()) {
                        updateView.setProgress(file.length(), file.length());
                    } else {
                        downLoadManager.deleteTask(taskId);
                        downLoadManager.startTask(taskId);
                    }
                    downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);

                }
            } else {
                CommonUtil.useBrowserDownApk(mContext, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.useBrowserDownApk(mContext, url);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the dialog. Callbacks from the download side reach the UpdateView through
     * it.
     */
    Handler statusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_DOWNLOAD) {
                // Start and error both reset the bar to 0 of whatever fileLength currently holds.
                updateView.setProgress(0, fileLength);
            } else if (msg.what == PROGRESS) {
                // PROGRESS carries the downloaded byte count as a Long, which is read back through
                // its string form.
                updateView.setProgress(Long.valueOf(msg.obj.toString()), fileLength);
            } else if (msg.what == DOWNLOAD_ERR) {
                updateView.setProgress(0, fileLength);
            } else if (msg.what == COMPLETE) {
                updateView.setProgress(fileLength, fileLength);
                String path = msg.obj.toString();
                CommonUtil.installNormal(mContext, path);
            }
        }
    };

    /**
     * 下载任务的监听器
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {
            FLogger.d("fusion_sdk", "onStart===");
            Message msg = statusHandler.obtainMessage();
            msg.what = START_DOWNLOAD;
            msg.obj = "onStartDownload";
            statusHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(SQLDownLoadInfo task, boolean isChanged) {
            FLogger.d("fusion_sdk", "onProgress===");
            // Callbacks are matched to a TaskInfo by task id. Only the first match is used, and
            // with no match no message is sent.
            List<TaskInfo> allTask = downLoadManager.getAllTask();
            for (TaskInfo taskInfo : allTask) {
                if (taskInfo.getTaskID().equals(task.getTaskID())) {
                    // Copies the sizes into the TaskInfo and records fileLength before posting, so
                    // the handler measures progress against the current total.
                    taskInfo.setDownFileSize(task.getDownloadSize());
                    taskInfo.setFileSize(task.getFileSize());
                    fileLength = task.getFileSize();
                    Message msg = statusHandler.obtainMessage();
                    msg.what = PROGRESS;
                    msg.obj = task.getDownloadSize();
                    statusHandler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo task, boolean stopByUser) {
            // Stopping only logs, and the bar keeps its last value.
            FLogger.d("fusion_sdk", "onStop===");

        }

        @Override
        public void onSuccess(SQLDownLoadInfo task) {
            FLogger.d("fusion_sdk", "onSuccess===");
            // Keeps the finished task record. The handler installs from its file path.
            downLoadInfo = task;
            List<TaskInfo> allTask = downLoadManager.getAllTask();
            for (TaskInfo taskInfo : allTask) {
                if (taskInfo.getTaskID().equals(task.getTaskID())) {
                    Message msg = statusHandler.obtainMessage();
                    msg.what = COMPLETE;
                    msg.obj = task.getFilePath();
                    statusHandler.sendMessage(msg);
                    break;

                }
            }
        }

        @Override
        public void onError(SQLDownLoadInfo task) {
            FLogger.d("fusion_sdk", "onError===");

            List<TaskInfo> allTask = downLoadManager.getAllTask();
            for (TaskInfo taskInfo : allTask) {
                if (taskInfo.getTaskID().equals(task.getTaskID())) {
                    // Marks the task as no longer downloading before the bar is reset.
                    taskInfo.setOnDownloading(false);
                    Message msg = statusHandler.obtainMessage();
                    msg.what = DOWNLOAD_ERR;
                    msg.obj = "onDownloadErr";
                    statusHandler.sendMessage(msg);
                    break;
                }
            }
        }
    }

}
