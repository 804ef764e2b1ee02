package com.ralvazo.ifore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralvazo.ifore.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View helpers shared by the screens: sizes, soft input, emoji text, refresh lists, password eye,
 * edit-and-delete links and window dimming.
 */
public class UIKit {

    /**
     * How an emoji is written in a comment's text, e.g. "[emoji:1f600]".
     */
    static final String EMOJI_FORMAT = "[emoji:%x]";
    private static final Pattern EMOJI_TEXT = Pattern.compile("\\[emoji:([0-9a-fA-F]{4,6})\\]");

    /**
     * Alpha of the window while a popup lies over it.
     */
    static final float DARK_ALPHA = 0.5f;

    /**
     * dp to pixels on this screen, rounded.
     */
    public static int getDisplaySize(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getWindowSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            View v = focus != null ? focus : activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Writes each emoji (a character outside the basic plane) as "[emoji:hex]", so the comment
     * service gets plain text; handleEmojiText turns it back.
     */
    public static String emojiToCommentText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)) {
                sb.append(String.format(EMOJI_FORMAT, cp));
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /**
     * Turns each "[emoji:hex]" of a comment back into its emoji.
     */
    public static String handleEmojiText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher m = EMOJI_TEXT.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int cp = Integer.parseInt(m.group(1), 16);
            String emoji = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(emoji));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Shows the whole text over as many lines as it needs.
     */
    public static void initLineTextView(TextView tv, String text) {
        tv.setSingleLine(false);
        tv.setMaxLines(Integer.MAX_VALUE);
        tv.setEllipsize(null);
        tv.setText(text == null ? "" : text);
    }

    /**
     * Lets the list refresh from the top and load more from the bottom, with the app's labels.
     */
    public static void initRefreshListView(PullToRefreshBase<?> refreshView) {
        Context c = refreshView.getContext();
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout start = refreshView.getLoadingLayoutProxy(true, false);
        start.setPullLabel(c.getString(R.string.txt_utils_pull_refresh));
        start.setReleaseLabel(c.getString(R.string.txt_utils_release_refresh));
        start.setRefreshingLabel(c.getString(R.string.txt_utils_refreshing));
        ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
        end.setPullLabel(c.getString(R.string.txt_utils_pull_load_more));
        end.setReleaseLabel(c.getString(R.string.txt_utils_release_load_more));
        end.setRefreshingLabel(c.getString(R.string.txt_utils_loading_more));
    }

    /**
     * The password starts hidden; each tap on eye shows or hides it and keeps the cursor at the
     * end.
     */
    public static void initShowPasswordBtn(final EditText editText, final ImageView eye) {
        final boolean[] shown = { false };
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eye.setImageResource(R.drawable.zhuce_xianshi);
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown[0] = !shown[0];
                if (shown[0]) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    eye.setImageResource(R.drawable.zhuce_buxianshi);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eye.setImageResource(R.drawable.zhuce_xianshi);
                }
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        });
    }

    /**
     * The delete button shows only while the field holds text; tapping it empties the field.
     */
    public static void linkEditAndDel(final EditText editText, final View del) {
        if (del == null) {
            return;
        }
        del.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                del.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    /**
     * Dims the window, e.g. while a popup lies over it.
     */
    public static void setWindowToDark(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = DARK_ALPHA;
        window.setAttributes(lp);
    }

    public static void setWindowToLight(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }
}
