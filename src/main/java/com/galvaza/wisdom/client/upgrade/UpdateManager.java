/*
 * Checks the server for a newer app version and offers a download. checkUpdate optionally shows a
 * wait dialog, then doVersionRequest posts type "0" to the version URL. A response with code "1"
 * is kept in mUpdate, and onFinshCheck compares its vCode with the installed version code. A newer
 * version opens the update dialog whatever show was, while the "latest" and failure dialogs appear
 * only when the manager was built with show set to true.
 */
package com.galvaza.wisdom.client.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galvaza.wisdom.base.BaseApplication;
import com.galvaza.wisdom.base.utils.TDevice;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.base.widget.dialog.CommonDialog;
import com.galvaza.wisdom.base.widget.dialog.DialogHelper;
import com.galvaza.wisdom.base.widget.dialog.WaitDialog;
import com.galvaza.wisdom.client.config.Urls;

import java.util.HashMap;

/**
 * 更新类
 *
 */
public class UpdateManager {

    private Context mContext;

    /**
     * True for a check the user started; gates the wait, latest and failure dialogs but not the
     * update dialog.
     */
    private boolean isShow = false;

    private WaitDialog _waitDialog;

    private Update mUpdate;

    public UpdateManager(Context context, boolean show) {
        mContext = context;
        this.isShow = show;
    }

    /**
     * 检测软件是否需要更新
     */
    public boolean haveNew() {
        // Before a successful response mUpdate is null, so no update is reported.
        if (mUpdate == null) {
            return false;
        } else {
            // 获取当前软件的版本号
            int curCode = TDevice.getVersionCode(BaseApplication.getInstance()
                    .getPackageName());
            // 版本判断
            if (curCode < mUpdate.vCode) {
                // For example installed code 5 and server vCode 6 give true; equal codes give
                // false.
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否有新版本
     */
    public void checkUpdate() {
        // The wait dialog casts mContext to Activity, so a check with show set needs an Activity
        // context.
        if (isShow) {
            showCheckDialog();
        }
        doVersionRequest();
    }

    public void doVersionRequest() {

        RequestClient<Update> requestClient = new RequestClient<Update>(mContext);
        requestClient.setOnLoadCompleteListener(new OnLoadFinishListener<Update>() {
            @Override
            public void onLoadComplete(Update response) {
                // The wait dialog is hidden on every response, success or not; hideCheckDialog
                // does nothing if it was never created.
                hideCheckDialog();
                if (response != null && response.code.equals("1")) {
                    mUpdate = response;
                    onFinshCheck();
                } else {
                    if (isShow) {
                        showFaileDialog();
                    }
                }
            }
        });
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        // Built-in request progress is off; this class's own wait dialog is the only progress UI.
        requestClient.setUseProgress(false);
        requestClient.execute(null, Urls.VERSION_UPGRADE, Update.class, param);
    }

    private void onFinshCheck() {
        if (haveNew()) {
            showUpdateInfo();
        } else {
            if (isShow) {
                showLatestDialog();
            }
        }
    }

    private void showCheckDialog() {
        // The wait dialog is created once and reused on later checks by the same manager.
        if (_waitDialog == null) {
            _waitDialog = DialogHelper.getWaitDialog((Activity) mContext,
                    "正在获取新版本信息...");
        }
        _waitDialog.show();
    }

    private void hideCheckDialog() {
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }

    private void showUpdateInfo() {
        if (mUpdate == null) {
            return;
        }
        CommonDialog builder = DialogHelper.getPinterestDialogCancelable(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage(mUpdate.desc);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the download URL and version name from the stored response to UIHelper's
                // download service.
                UIHelper.openDownLoadService(mContext, mUpdate.url,
                        mUpdate.version);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showLatestDialog() {
        CommonDialog builder = DialogHelper.getPinterestDialogCancelable(mContext);
        builder.setMessage("已经是最新版本了");
        builder.setPositiveButton("", null);
        builder.show();
    }

    private void showFaileDialog() {
        CommonDialog builder = DialogHelper.getPinterestDialogCancelable(mContext);
        builder.setMessage("暂时无法获取新版本信息");
        builder.setPositiveButton("", null);
        builder.show();
    }

}
