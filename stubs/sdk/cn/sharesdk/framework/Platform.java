// Stand-in for ShareSDK's Platform: share keeps what it was given and reports onComplete (a test's
// own call may make the next share end cancelled or failed); third-party sign-in reports onError.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One share / sign-in platform. Sharing is not rebuilt: share() keeps the content in the
 * platform's list of shares (getShared) and reports onComplete with an empty result. Sign-in is not rebuilt either: no account of the
 * platform exists on this device, so showUser() reports onError and the account store stays empty
 * (isAuthValid() and isValid() are false).
 */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    /** Action codes of this stand-in; the callers check 65521 on share errors and cancels. */
    static final int ACTION_SHARE = 65521;
    static final int ACTION_USER_INFOR = 65522;

    /** How setNextShareResultForTest lets the next share end. */
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    private static volatile int sNextShareResult = RESULT_COMPLETE;

    private final PlatformDb mDb = new PlatformDb();
    private final List<ShareParams> mShared = new ArrayList<ShareParams>();
    private PlatformActionListener mListener;

    public abstract String getName();

    public PlatformDb getDb() {
        return mDb;
    }

    public void SSOSetting(boolean disabled) {
        // Sign-in never runs here, so the choice of flow changes nothing.
    }

    public boolean isAuthValid() {
        return mDb.getToken() != null;
    }

    public boolean isValid() {
        return isAuthValid();
    }

    public void removeAccount() {
        mDb.clear();
    }

    public void removeAccount(boolean removeCookie) {
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        int result = sNextShareResult;
        sNextShareResult = RESULT_COMPLETE;
        if (result == RESULT_COMPLETE) {
            synchronized (mShared) {
                mShared.add(params);
            }
        }
        if (mListener == null) {
            return;
        }
        if (result == RESULT_CANCEL) {
            mListener.onCancel(this, ACTION_SHARE);
        } else if (result == RESULT_ERROR) {
            mListener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " share failed"));
        } else {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What this platform has shared so far, oldest first. */
    public List<ShareParams> getShared() {
        synchronized (mShared) {
            return new ArrayList<ShareParams>(mShared);
        }
    }

    /** For tests only: the next share (of any platform) ends cancelled or failed instead. */
    public static void setNextShareResultForTest(int result) {
        sNextShareResult = result;
    }

    public void showUser(String account) {
        if (mListener != null) {
            mListener.onError(this, ACTION_USER_INFOR,
                    new IllegalStateException(getName() + " sign-in is not available on this device"));
        }
    }

    /**
     * What to share. Fields are public because callers set some of them directly.
     */
    public static class ShareParams {
        public String text;
        public String title;
        public String titleUrl;
        public String url;
        public String imageUrl;
        public String imagePath;
        public Bitmap imageData;
        public int shareType;
        public String site;
        public String siteUrl;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
