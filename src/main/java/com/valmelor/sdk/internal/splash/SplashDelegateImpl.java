/*
 * Runs the splash screen for the Activity passed to onCreate, which must be called first because
 * it sets the activity, view holder and presenter that every later callback uses. It builds the
 * view, makes sure all entries of PERMS are granted, runs the initializers and then hands control
 * to SplashPresenter, which reports back through the SplashContract.View methods below. Those
 * callbacks update the screen, raise the failure flags that let a tap retry, or show dialogs for
 * updates, mobile data, a missing download URL and denied permissions. Several dialog buttons end
 * the process with finish() and System.exit(0), and a completed initialization launches the SDK's
 * main activity and closes this one.
 */
package com.valmelor.sdk.internal.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.ContextHolder;
import com.valmelor.sdk.internal.KYGameSdkManager;
import com.valmelor.sdk.util.Initializer;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.NetworkUtils;
import com.valmelor.sdk.util.OaidInitializer;
import com.valmelor.sdk.util.PackageUtils;
import com.valmelor.sdk.widget.Alerter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @noinspection unused
 */
@Keep
public class SplashDelegateImpl implements KYSplashDelegate, SplashContract.View {

    /**
     * Request code that ties onRequestPermissionsResult to the request made here; results carrying
     * any other code are ignored.
     */
    private static final int RC_PERM = 233;
    /**
     * Each of these must be granted: a single denial in the result leads to the denied-permission
     * dialog instead of initialization.
     */
    private static final String[] PERMS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Host activity, set in onCreate; dialogs, finish() and the SDK context for the presenter all
     * go through it.
     */
    private Activity mDelegator;
    private SplashContract.Presenter mPresenter;

    /**
     * Set by showNotConnectedAlert, showConnectFailed and showLoadPluginFailed, and cleared by
     * handleScreenClick; while it is true a tap starts a retry.
     */
    private boolean mConnectFailed = false;
    /**
     * Set only by onDownloadError; like mConnectFailed, it makes the next tap rerun the
     * presenter's check.
     */
    private boolean mDownloadFailed = false;
    /**
     * Becomes true only after AppInstaller.install reports success; onBackPressed ends the process
     * only while it is set.
     */
    private boolean mInstalling = false;

    private RelativeLayout mContentView;
    private SplashViewHolder mViewHolder;

    /**
     * Counts initializer callbacks; the runnable in initialize fires once this count reaches the
     * size of the initializer list.
     */
    private AtomicInteger mInitializerCount = new AtomicInteger(0);

    public static SplashDelegateImpl newInstance() {
        return new SplashDelegateImpl();
    }

    @Override
    public void onCreate(Activity delegator) {
        // The activity and view holder are set before anything else because the click listener,
        // the presenter and all view callbacks read them.
        mDelegator = delegator;

        mViewHolder = new SplashViewHolder(mDelegator);

        mViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleScreenClick();
            }
        });

        // The content view is attached to the activity before its children are created and before
        // the indicator animation starts.
        mContentView = mViewHolder.createContentView();
        mDelegator.setContentView(mContentView);

        mViewHolder.createContentChildViews(mContentView);
        mViewHolder.startIndicatorsAnim();

        // The presenter is created before the permission check, because doInitialize can run right
        // away and calls into it.
        mPresenter = new SplashPresenter(this);

        // If the permissions are already held, initialization starts at once; otherwise it waits
        // for onRequestPermissionsResult.
        if (KYUtils.hasPermissions(mDelegator, PERMS)) {
            doInitialize();
        } else {
            requestPermissions(PERMS);
        }
    }

    /**
     * Chains the two stages: the initializers first, then the presenter's network and update
     * check, which starts only after every initializer has reported finished.
     */
    private void doInitialize() {
        initialize(new Runnable() {
            @Override
            public void run() {
                doInitializeFinish();
            }
        });
    }

    private void doInitializeFinish() {
        mPresenter.initialize(mDelegator);
    }

    /**
     * With the single OaidInitializer here, its onFinish raises the count to 1, 1 >= 1 holds, and
     * the runnable runs; with more initializers, only the callback that brings the count up to the
     * list size triggers it.
     */
    private void initialize(final Runnable runnable) {
        final List<Initializer> initializerList = new ArrayList<>();
        initializerList.add(new OaidInitializer());
        for (final Initializer initializer : initializerList) {
            initializer.initialize(ContextHolder.getContext(), new Initializer.Callback() {
                @Override
                public void onFinish() {
                    int count = mInitializerCount.incrementAndGet();
                    if (count >= initializerList.size()) {
                        runnable.run();
                    }
                }
            });
        }
    }

    private void requestPermissions(final String[] perms) {
        ActivityCompat.requestPermissions(mDelegator, perms, RC_PERM);
    }

    /**
     * Tapping the screen reruns only the presenter's network check and update flow, not the
     * initializers or the permission request. It fires only after a failed connection, plugin load
     * or download, once per failure.
     */
    private void handleScreenClick() {
        // Taps during normal loading or downloading are ignored, so they cannot start a second
        // check alongside the running one.
        if (!mConnectFailed && !mDownloadFailed) {
            return;
        }
        // Flags are cleared before the retry starts, so further taps do nothing until a new
        // failure sets a flag again.
        mConnectFailed = mDownloadFailed = false;
        mViewHolder.setRemindText(SplashViewHolder.REMIND_LOADING);
        mViewHolder.startIndicatorsAnim();
        mPresenter.initialize(mDelegator);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Lets the presenter resume a download that it stopped in onStop.
     */
    @Override
    public void onRestart() {
        if (mPresenter != null) {
            mPresenter.onRestart(mDelegator);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        if (mViewHolder != null) {
            mViewHolder.cancelAnim();
        }
    }

    @Override
    public void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    /**
     * Releases the view holder and presenter; the view callbacks below check mViewHolder for null,
     * so a callback that arrives later changes no widgets.
     */
    @Override
    public void onDestroy() {
        if (mViewHolder != null) {
            mViewHolder.onDestroy();
        }

        mViewHolder = null;

        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode != RC_PERM) {
            return;
        }

        // Any PERMISSION_DENIED entry, even one among several granted, clears the flag.
        boolean allPermissionGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allPermissionGranted = false;
            }
        }

        if (allPermissionGranted) {
            doInitialize();
        } else {
            // A short toast appears first, then a dialog that cannot be dismissed and gives only
            // two choices, both of which end the process.
            Toast.makeText(mDelegator, "权限被拒绝！", Toast.LENGTH_SHORT).show();
            showPermsDeniedDialog();
        }
    }

    /**
     * Builds the message from the app's display name so the user knows which entry to open in
     * system settings.
     */
    private void showPermsDeniedDialog() {
        String appName = PackageUtils.getAppName(mDelegator);
        String message = "在设置-应用-" + appName + "-权限中开启相关权限，以便正常使用。（有关授权仅用于存储游戏相关操作）";
        new Alerter.Build(mDelegator)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings page is started before the activity finishes and the
                        // process exits, so the user lands on this app's permission screen.
                        startAppSettings();
                        mDelegator.finish();
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDelegator.finish();
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Targets this package's details page in system settings through a package: URI built from
        // the activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mDelegator.getPackageName(), null);
        intent.setData(uri);
        // Starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mDelegator.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Outside installation, back is ignored, so the user cannot leave the splash screen that
        // way while it is loading.
        if (mInstalling) {
            mDelegator.finish();
            System.exit(0);
        }
    }

    @Override
    public void showNotConnectedAlert() {
        // Marks a retryable failure; the indicators are reset and the prompt tells the user to
        // tap.
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.recoverIndicators();
            mViewHolder.setRemindText("资源加载失败，轻触屏幕重试（无网络连接）");
        }
    }

    @Override
    public void showConnectFailed() {
        // Same handling as the no-network case, with a different prompt.
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.recoverIndicators();
            mViewHolder.setRemindText("资源加载失败，轻触屏幕重试。");
        }
    }

    /**
     * Shown when the server reports a new version without a download URL; no retry flag is set,
     * and the dialog's only button exits.
     */
    @Override
    public void showDownloadUrlIsNull() {
        if (mViewHolder != null) {
            mViewHolder.recoverIndicators();
        }
        if (mDelegator != null) {
            new Alerter.Build(mDelegator)
                    .setTitle("错误提示")
                    .setMessage("连联系商务填写游戏信息")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDelegator.finish();
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    /**
     * Forced updates offer update or exit; optional updates offer update or continue. In both
     * cases, Update downloads directly on Wi-Fi and otherwise asks before using mobile data.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void showNewVersion(final Version version) {
        if (mViewHolder != null) {
            mViewHolder.recoverIndicators();
        }

        if (mDelegator != null) {
            // 强制更新
            if (version.isForceUpdate()) {
                new Alerter.Build(mDelegator)
                        .setTitle("版本更新")
                        .setMessage("游戏有更新，若取消更新将无法进入游戏。")
                        .setCancelable(false)
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A Wi-Fi connection skips the mobile-data warning and starts the
                                // download at once.
                                if (NetworkUtils.isWifiConnected(mDelegator)) {
                                    mPresenter.startUpdate(mDelegator);
                                } else {
                                    showNoWifiAlert();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDelegator.finish();
                                System.exit(0);
                            }
                        })
                        .show();
                // 普通更新
            } else {
                new Alerter.Build(mDelegator)
                        .setTitle("版本更新")
                        .setMessage("游戏有更新，是否需要更新？")
                        .setCancelable(false)
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NetworkUtils.isWifiConnected(mDelegator)) {
                                    mPresenter.startUpdate(mDelegator);
                                } else {
                                    showNoWifiAlert();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining an optional update continues with the plugin list of
                                // the offered version, through the same path as an up-to-date
                                // game.
                                mPresenter.checkPluginsUpdate(mDelegator, version.getPlugins());
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Continue downloads over the mobile network; Cancel exits the process even when the update
     * was optional.
     */
    private void showNoWifiAlert() {
        if (mDelegator != null) {
            new Alerter.Build(mDelegator)
                    .setTitle("流量警告")
                    .setMessage("WIFI未连接，是否使用移动网络下载？")
                    .setCancelable(false)
                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.startUpdate(mDelegator);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDelegator.finish();
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    /**
     * Swaps the loading indicators for the download view.
     */
    @Override
    public void onDownloadStart() {
        if (mViewHolder != null) {
            mViewHolder.hideIndicatorAndShowDownload();
        }
    }

    @Override
    public void onDownloadError() {
        // A tap after this reruns presenter.initialize, so the retry repeats the version check
        // before downloading again.
        mDownloadFailed = true;
        if (mViewHolder != null) {
            mViewHolder.setDownloadRemindText("下载失败，轻触屏幕重试。");
        }
    }

    @Override
    public void onDownloadProgress(float fraction) {
        if (mViewHolder != null) {
            // The fraction is scaled to a percent and truncated: 0.457f becomes 45.7 and then 45.
            mViewHolder.setDownloadProgress((int) (fraction * 100));
        }
    }

    @Override
    public void showPluginLoadProgress(String text) {
        if (mViewHolder != null) {
            mViewHolder.setRemindText(text);
        }
    }

    @Override
    public void onDownloadCompleted(File file) {
        if (mDelegator != null) {
            // If install returns false, nothing changes on screen and back press stays ignored.
            boolean installSuccess = AppInstaller.install(mDelegator, file);
            if (installSuccess) {
                // From here on, back press ends the process.
                mInstalling = true;
                if (mViewHolder != null) {
                    mViewHolder.setDownloadRemindText("正在安装新版本...");
                }
            }
        }
    }

    @Override
    public void showLoadPluginFailed() {
        Toast.makeText(mDelegator, "资源加载失败", Toast.LENGTH_SHORT).show();
        // Plugin failures reuse mConnectFailed, so a tap reruns the whole version check and the
        // plugin load.
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.recoverIndicators();
            mViewHolder.setRemindText("资源加载失败，轻触屏幕重试。");
        }
    }

    @Override
    public void showRemindText(String remindText) {
        if (mViewHolder != null) {
            mViewHolder.setRemindText(remindText);
        }
    }

    @Override
    public void showInitCompleted() {
        // The text is set just before the splash activity is finished, right after the main
        // activity is launched.
        if (mViewHolder != null) {
            mViewHolder.setRemindText("资源模块加载完成");
        }
        if (mDelegator != null) {
            KYGameSdkManager.getInstance().launchMainActivity();
            mDelegator.finish();
        }
    }

}
