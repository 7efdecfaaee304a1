/*
 * Full-width dialog that shows a Bugly UpgradeInfo's title and feature notes and lets the user
 * start the download. ButterKnife binds the views in onCreate, then updateViews fills them, and an
 * upgradeType of 2 makes the dialog non-cancelable and hides the cancel button. Tapping start asks
 * Beta to start the download, relabels the button from the returned task's status, and closes the
 * dialog when that status is 2. Every dismiss also unregisters the Beta download listener.
 */
package com.syneren.book.user.version;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.book.util.ScreenUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

import net.hzread.book.R;

public class UpgradeDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_start)
    TextView tvStart;
    private UpgradeInfo upgradeInfo;

    private Context context;

    public UpgradeDialog(Context context, UpgradeInfo upgradeInfo) {
        super(context, R.style.CommonDialogTheme);
        this.context = context;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window's width is set to the full screen width before the views are filled.
        lp.width = ScreenUtils.getScreenWidth(context);
        window.setAttributes(lp);


        updateViews();
    }

    private void updateViews() {
        // With no upgrade info the views keep the texts from the layout.
        if (upgradeInfo == null) {
            return;
        }
        tvTitle.setText(upgradeInfo.title);

        tvContent.setText(upgradeInfo.newFeature);
        Logger.print("versionupdateType:     " + upgradeInfo.upgradeType);
        // Lets long feature notes scroll inside the TextView instead of growing the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The cancel button is hidden and back or outside touches no longer close the dialog, so
        // start is the only way out.
        if (upgradeInfo.upgradeType == 2) {
            setCancelable(false);
            tvCancel.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.tv_cancel, R.id.tv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_start:
                // The returned task's status drives both the new button label and whether the
                // dialog closes.
                DownloadTask task = Beta.startDownload();
                updateStartText(task);
                if (task.getStatus() == 2) {
                    dismiss();
                }
                break;
        }
    }


    /**
     * Maps the task's status code to the start button's label. Codes 0, 4 and 5 share one label,
     * and any code outside 0 to 5 leaves the text unchanged.
     */
    public void updateStartText(DownloadTask task) {
        int status = task.getStatus();
        switch (status) {
            case 0:
            case 4:
            case 5:
                tvStart.setText("开始下载");
                break;
            case 1:
                tvStart.setText("安装");
                break;
            case 2:
                tvStart.setText("暂停");
                break;
            case 3:
                tvStart.setText("继续下载");
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs on every close, whether from the cancel button or after start, so the listener is
        // dropped whenever the dialog goes away.
        Beta.unregisterDownloadListener();
    }
}
