/*
 * Small horizontal badge that marks a news item with an optional type icon and an optional label,
 * colored by a theme. setValue picks a NewsTheme from the news property, and the "topic" news type
 * overrides both the label and the theme. It then asks the theme for the icon matching the content
 * type, and hides the whole badge when there is neither an icon nor a label. NewsTheme holds each
 * theme's text color and border background, and maps property codes to label strings.
 */
package com.ralvazo.ifore.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;

public class NewsFlagView extends LinearLayout {

    private ImageView mIvIcon;
    private TextView mTvInfo;

    public NewsFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewsFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsFlagView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_news_flag, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIvIcon = (ImageView) findViewById(R.id.iv_news_flag_icon);
        mTvInfo = (TextView) findViewById(R.id.tv_news_flag_info);
    }

    /**
     * Example: property "livepreview", content "video" and type "news" give the blue theme, the
     * trailer label and the blue video icon. Property "foo" with content "text" gives orange, no
     * label and icon 0, so the badge is GONE.
     */
    public void setValue(String newsProperty, String contentType, String newsType) {
        NewsTheme themeFlag;
        // equals is called on the literals, so a null property falls through to orange instead of
        // throwing.
        if ("extension".equals(newsProperty) || "livedone".equals(newsProperty)) {
            themeFlag = NewsTheme.GRAY;

        } else if ("activity".equals(newsProperty) || "livepreview".equals(newsProperty)) {
            themeFlag = NewsTheme.BULE;

        } else {
            themeFlag = NewsTheme.ORANGE;
        }
        String info;
        // A topic always gets the topic label and the orange theme, whatever the property chose.
        if ("topic".equals(newsType)) {
            info = getContext().getString(R.string.txt_news_flag_tipic);
            themeFlag = NewsTheme.ORANGE;
        } else {
            info = NewsTheme.getInfo(getContext(), newsProperty);
        }

        // 0 means this theme has no icon for the content type.
        int res = themeFlag.getIconRes(contentType);

        setVisibility(res > 0 || info != null ? VISIBLE : GONE);

        if (res > 0) {

            mIvIcon.setVisibility(VISIBLE);
            mIvIcon.setImageResource(res);
        } else {
            mIvIcon.setVisibility(GONE);

        }

        if (info == null) {
            mTvInfo.setVisibility(GONE);

        } else {
            mTvInfo.setVisibility(VISIBLE);
            mTvInfo.setText(info);

        }

        // The theme's background and text color are applied on every call, including when the
        // badge ends up GONE.
        setBackgroundResource(themeFlag.getBackground());
        mTvInfo.setTextColor(getResources().getColor(themeFlag.getTextColor()));
    }

    /**
     * Each constant pairs a text color resource with a border drawable and supplies its own icon
     * set through getIconRes.
     */
    enum NewsTheme {
        BULE(R.color.blue, R.drawable.news_style_layout_view_border_blue) {
            @Override
            public int getIconRes(String type) {
                int res;
                if ("audio".equals(type)) {
                    res = R.drawable.audio_blue;
                } else if ("video".equals(type)) {
                    res = R.drawable.video_blue;
                } else if ("pic".equals(type)) {
                    res = R.drawable.picture_blue;
                } else {
                    res = 0;
                }
                return res;
            }
        },
        ORANGE(R.color.orange_news_type_text_color,
                R.drawable.news_style_layout_view_border_orange) {
            @Override
            public int getIconRes(String type) {
                int res;
                if ("audio".equals(type)) {
                    res = R.drawable.audio;
                } else if ("video".equals(type)) {
                    res = R.drawable.video;
                } else if ("pic".equals(type)) {
                    res = R.drawable.picture;
                } else {
                    res = 0;
                }
                return res;
            }
        },
        GRAY(R.color.gray_news_type_text_color, R.drawable.news_style_layout_view_border_gray) {
            @Override
            public int getIconRes(String type) {
                int res;
                if ("audio".equals(type)) {
                    res = R.drawable.audio_gray;
                } else if ("video".equals(type)) {
                    res = R.drawable.video_gray;
                } else if ("pic".equals(type)) {
                    res = R.drawable.picture_gray;
                } else {
                    res = 0;
                }
                return res;
            }
        };

        int mTextColorId;
        int mLayoutBg;

        private NewsTheme(int textColorId, int layoutBg) {
            mTextColorId = textColorId;
            mLayoutBg = layoutBg;
        }
        public int getTextColor() {
            return mTextColorId;
        }

        public int getBackground() {
            return mLayoutBg;
        }

        /**
         * Returns the constant's drawable for "audio", "video" or "pic", and 0 for any other or
         * null type.
         */
        public abstract int getIconRes(String type);

        /**
         * Maps a property code to a localized label; unknown codes and null give null, which
         * setValue treats as no label. "live", "exclusive", "comprehensive" and "original" get
         * labels but fall to the orange theme in setValue.
         */
        static String getInfo(Context context, String info) {
            String res;
            if ("activity".equals(info)) {
                res = context.getString(R.string.txt_news_flag_activity);
            } else if ("live".equals(info)) {
                res = context.getString(R.string.txt_news_flag_live);
            } else if ("extension".equals(info)) {
                res = context.getString(R.string.txt_news_flag_extension);
            } else if ("exclusive".equals(info)) {
                res = context.getString(R.string.txt_news_flag_exclusive);
            } else if ("comprehensive".equals(info)) {
                res = context.getString(R.string.txt_news_flag_comprehendive);
            } else if ("original".equals(info)) {
                res = context.getString(R.string.txt_news_flag_original);
            } else if ("livedone".equals(info)) {
                res = context.getString(R.string.txt_news_flag_live_end);// 已结束
            } else if ("livepreview".equals(info)) {
                res = context.getString(R.string.txt_news_flag_live_trailer);// 预告
            } else {
                res = null;
            }
            return res;
        }
    }

}
