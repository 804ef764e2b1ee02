package com.ralvazo.ifore.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.AppVersionInfo;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.RequestHandler;
import com.ralvazo.ifore.net.cms.GetVersionRequest;
import com.ralvazo.ifore.service.DownloadService;

/**
 * Checks the app's version against the latest one the CMS server gives (GetVersionRequest) and
 * offers the update, which DownloadService downloads from the CMS host (APK_PATH).
 */
public class VersionManager {

    /**
     * Path of the latest APK under the CMS host.
     */
    static final String APK_PATH = "download/ifore.apk";
    static final String DIALOG_TAG = "update";

    private static AppVersionInfo sVersion;
    private static RequestHandler sRequestHandler;

    /**
     * Keeps the latest version the server gave.
     */
    public static void setVersoin(AppVersionInfo version) {
        sVersion = version;
    }

    /**
     * Asks the server for the latest version in the background, so checkAutoUpdate can offer it.
     */
    public static void requestLastVersion(Context context) {
        if (sRequestHandler != null || !CommonUtils.isConnnected(context)) {
            return;
        }
        sRequestHandler = new RequestHandler(context);
        sRequestHandler.sendRequest(new GetVersionRequest(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 4097 ends the request; the version (if any) is already kept by then.
                if (msg.what == MessageWhats.REQUEST_FINISH && sRequestHandler != null) {
                    sRequestHandler.stop();
                    sRequestHandler = null;
                }
            }
        });
    }

    /**
     * Offers the update when the server's version is newer than this one.
     */
    public static void checkAutoUpdate(Context context, FragmentManager fm) {
        if (hasNewVersion()) {
            showUpdateDialog(fm);
        }
    }

    /**
     * After an explicit check: offers the update, or tells that this is the latest version.
     */
    public static void checkAppVersion(Context context, FragmentManager fm) {
        if (hasNewVersion()) {
            showUpdateDialog(fm);
        } else {
            Toast.makeText(context, R.string.txt_setting_version_max, Toast.LENGTH_SHORT).show();
        }
    }

    static boolean hasNewVersion() {
        return sVersion != null && compareVersion(sVersion.getVersion(), CommonUtils.getVersionName()) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers ("3.0" > "2.9.6"); a missing or
     * non-numeric part counts as 0.
     */
    static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? toInt(pa[i]) : 0;
            int vb = i < pb.length ? toInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void showUpdateDialog(FragmentManager fm) {
        if (fm.findFragmentByTag(DIALOG_TAG) != null) {
            return;
        }
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putString("version", sVersion.getVersion());
        args.putString("content", sVersion.getContent());
        dialog.setArguments(args);
        dialog.show(fm, DIALOG_TAG);
    }

    /**
     * Starts the download of the APK of the given version into the public download folder.
     */
    static void download(Context context, String version) {
        String url = ConfigManager.instance().getIforeCMSHost() + APK_PATH;
        DownloadService.startDownLoadFile(context, url, Environment.DIRECTORY_DOWNLOADS, "ifore_" + version + ".apk");
        Toast.makeText(context, R.string.txt_utils_update_downloading, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the new version and its notes, with "update now" and "later".
     */
    public static class UpdateDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String version = getArguments().getString("version");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.txt_utils_new_version, version))
                    .setMessage(getArguments().getString("content"))
                    .setPositiveButton(R.string.txt_utils_update_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(getActivity(), version);
                        }
                    })
                    .setNegativeButton(R.string.txt_utils_update_later, null)
                    .create();
        }
    }
}
