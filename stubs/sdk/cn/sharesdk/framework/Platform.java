// Stand-in for ShareSDK's Platform: share reports onComplete; third-party sign-in reports onError.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One share / sign-in platform. Sharing is not rebuilt: share() hands the content to nobody and
 * reports onComplete with an empty result. Sign-in is not rebuilt either: no account of the
 * platform exists on this device, so showUser() reports onError and the account store stays empty
 * (isAuthValid() and isValid() are false).
 */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    /** Action codes of this stand-in; the callers check 65521 on share errors and cancels. */
    static final int ACTION_SHARE = 65521;
    static final int ACTION_USER_INFOR = 65522;

    private final PlatformDb mDb = new PlatformDb();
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
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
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
