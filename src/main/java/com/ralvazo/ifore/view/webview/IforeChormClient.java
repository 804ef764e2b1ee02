/*
 * Handles file-upload requests from web pages by offering an image picker, and delivers the picked
 * image back to the page. onShowFileChooser and each openFileChooser overload store the page's
 * callback and build an ACTION_GET_CONTENT intent for images. If the delegate reports the storage
 * permission, the intent is launched through the subclass's startActivity at once. Otherwise it
 * waits in chooseIntent until onRequestPermissionsResult runs. The host must forward both
 * onRequestPermissionsResult and onActivityResult here, because those two methods resolve and then
 * clear the stored callbacks.
 */
package com.ralvazo.ifore.view.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.ralvazo.ifore.utils.MediaUtils;

/**
 * Subclasses supply only startActivity, and it must route the result back to onActivityResult with
 * the same request code.
 */
public abstract class IforeChormClient extends WebChromeClient {
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * onActivityResult uses the request code to pick the callback, so both codes must be distinct
     * and must come back unchanged.
     */
    public final static int REQUEST_CODE_CHOOSE = 0xEEE0;
    public final static int REQUEST_CODE_CHOOSE_5 = 0xEEE1;

    /**
     * When this is null the permission check is skipped and the picker always opens at once.
     */
    ChormDelegate delegate;
    public interface ChormDelegate{
        /**
         * A false return leaves the intent parked until onRequestPermissionsResult reports
         * READ_EXTERNAL_STORAGE as granted.
         */
        boolean checkPermissions(String... permission);
    }
    public IforeChormClient(ChormDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * acceptType and capture are ignored, so every overload offers only images.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooserImpl(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooserImpl(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooserImpl(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView that the callback will be invoked, which onActivityResult
        // or a permission denial does later.
        openFileChooserImplForAndroid5(uploadMsg);
        return true;
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i = Intent.createChooser(i, "File Chooser");
        // A true result from the delegate launches the picker now, and a false one stores the
        // intent for the grant.
        if (delegate == null || delegate.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivity(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_CHOOSE);
        }else {
            chooseIntent = i;
        }
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        if (delegate == null || delegate.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivity(contentSelectionIntent, REQUEST_CODE_CHOOSE_5);
        }else {
            chooseIntent = contentSelectionIntent;
        }
    }

    Intent chooseIntent;
    /**
     * The permissions and grantResults arrays are read as parallel arrays, and requestCode is not
     * used.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        String permission;
        for (int i=0; i<permissions.length; i++) {
            permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission) && chooseIntent != null) {
                    // The request code is chosen by whichever callback is still pending, so a
                    // stored legacy callback sends the result to REQUEST_CODE_CHOOSE.
                    startActivity(chooseIntent,
                            mUploadMessage != null ? REQUEST_CODE_CHOOSE : REQUEST_CODE_CHOOSE_5);
                }
            }else if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission)) {
                // On denial both pending callbacks get null, so the page's file input is answered
                // and not left waiting.
                chooseIntent = null;
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(null);
                }
                mUploadMessage = null;
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    /**
     * resultCode is not read, and a missing intent or missing data is treated as no selection.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_CHOOSE) {
            Uri result = intent == null ? null : intent.getData();
            if (result == null) {
                // This relies on openFileChooserImpl having stored mUploadMessage before the
                // picker started.
                mUploadMessage.onReceiveValue(null);
            }else {
                // The legacy callback gets the Uri passed through MediaUtils.getContentUri, while
                // the array callback below gets the raw Uri.
                mUploadMessage.onReceiveValue(MediaUtils.getContentUri(result));
            }
            mUploadMessage = null;
        } else if (requestCode == REQUEST_CODE_CHOOSE_5) {
            Uri result = intent == null ? null : intent.getData();
            if (result == null) {
                // An empty array, not null, reports no selection to the newer callback.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Sets the quota to twice the required size, so a request for 5 MB grants 10 MB whatever
        // the current quota is.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    public abstract void startActivity(Intent intent, int requestCode);
}
