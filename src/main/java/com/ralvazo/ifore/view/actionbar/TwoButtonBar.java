/*
 * Action bar built on demand from three slots, left, right and center, each holding either an icon
 * or a text view under fixed ids. Every setter goes through checkView, which first removes the
 * other kind of view in that slot, then reuses the view already under the target id or creates and
 * adds one through an ICreateView factory. A zero resource id or empty string clears both views of
 * its slot instead. Left views sit at the parent's left by default, right ones are aligned to the
 * parent's right, and the title fills the bar between side margins.
 */
package com.ralvazo.ifore.view.actionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.UIKit;

/**
 * 自定义ActionBar
 */
public class TwoButtonBar extends RelativeLayout {
  public TwoButtonBar(Context context) {
    super(context);
    init(context, null);
  }

  public TwoButtonBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TwoButtonBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * The four-argument super constructor exists only from API 21, so this constructor can't be used
   * below it.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public TwoButtonBar(Context context, AttributeSet attrs, int defStyle, int defRes) {
    super(context, attrs, defStyle, defRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
  }

  /**
   * A nonzero resId puts a square icon, as wide and tall as the bar height, in the left slot and
   * removes any left text; 0 clears the slot.
   */
  public void setLeftIcon(int resId, final View.OnClickListener listener) {
    if (resId == 0) {
      removeViews(R.id.iv_ab_left_icon, R.id.tv_ab_left_btn);
    } else {
      ImageView icon = checkView(R.id.iv_ab_left_icon, new ICreateView<ImageView>() {
        @Override public ImageView createView(Context context) {
          ImageView ret = new ImageView(getContext());
          ret.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          ret.setLayoutParams(
              new LayoutParams(getResources().getDimensionPixelSize(R.dimen.height_action_bar),
                  getResources().getDimensionPixelSize(R.dimen.height_action_bar)));
          return ret;
        }
      }, R.id.tv_ab_left_btn);
      icon.setImageResource(resId);
      icon.setOnClickListener(listener);
    }
  }

  /**
   * Only updates an existing left icon; it creates nothing when none has been set.
   */
  public void setLeftIcon(int resId) {
    ImageView icon = (ImageView) findViewById(R.id.iv_ab_left_icon);
    if (icon != null) {
      icon.setImageResource(resId);
    }
  }

  /**
   * Returns the right icon, or null when resId 0 cleared the right slot.
   */
  public View setRightIcon(int resId, final View.OnClickListener listener) {
    ImageView icon = null;
    if (resId == 0) {
      removeViews(R.id.iv_ab_right_icon, R.id.tv_ab_right_btn);
    } else {
      icon = checkView(R.id.iv_ab_right_icon, new ICreateView<ImageView>() {
        @Override public ImageView createView(Context context) {
          ImageView ret = new ImageView(getContext());
          ret.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          LayoutParams lp =
              new LayoutParams(getResources().getDimensionPixelSize(R.dimen.height_action_bar),
                  getResources().getDimensionPixelSize(R.dimen.height_action_bar));
          // A square icon pinned to the right edge.
          lp.addRule(ALIGN_PARENT_RIGHT);
          ret.setLayoutParams(lp);
          return ret;
        }
      }, R.id.tv_ab_right_btn);
      icon.setImageResource(resId);
      icon.setOnClickListener(listener);
    }
    return icon;
  }

  public void setRightIcon(int resId) {
    ImageView icon = (ImageView) findViewById(R.id.iv_ab_right_icon);
    if (icon != null) {
      icon.setImageResource(resId);
    }
  }

  /**
   * The color is captured only when the left text view is created; later calls reuse that view and
   * keep its first color.
   */
  public void setLeftText(int resId, final int color, final OnClickListener listener) {
    if (resId == 0) {
      removeViews(R.id.iv_ab_left_icon, R.id.tv_ab_left_btn);
    } else {
      TextView tv = checkView(R.id.tv_ab_left_btn, new ICreateView<TextView>() {
        @Override public TextView createView(Context context) {
          TextView ret = new TextView(getContext());
          ret.setTextSize(16);
          ret.setTextColor(color);
          ret.setLayoutParams(
              new LayoutParams(getResources().getDimensionPixelSize(R.dimen.height_action_bar),
                  getResources().getDimensionPixelSize(R.dimen.height_action_bar)));
          return ret;
        }
      }, R.id.iv_ab_left_icon);
      // This is the resource-id overload of setText, so resId must name a string resource.
      tv.setText(resId);
      tv.setOnClickListener(listener);
    }
  }

  public void setLeftText(String text, final int color, final OnClickListener listener) {
    if (TextUtils.isEmpty(text)) {
      removeViews(R.id.iv_ab_left_icon, R.id.tv_ab_left_btn);
    } else {
      TextView tv = checkView(R.id.tv_ab_left_btn, new ICreateView<TextView>() {
        @Override public TextView createView(Context context) {
          TextView ret = new TextView(getContext());
          ret.setTextSize(16);
          ret.setTextColor(color);
          ret.setLayoutParams(
              new LayoutParams(getResources().getDimensionPixelSize(R.dimen.height_action_bar),
                  getResources().getDimensionPixelSize(R.dimen.height_action_bar)));
          return ret;
        }
      }, R.id.iv_ab_left_icon);
      tv.setText(text);
      tv.setOnClickListener(listener);
    }
  }

  public void setRightText(int resId, final int color, final OnClickListener listener) {
    if (resId == 0) {
      removeViews(R.id.iv_ab_right_icon, R.id.tv_ab_right_btn);
    } else {
      // Right text is a Button with no background; unlike the left text, its color is set on every
      // call.
      Button btn = checkView(R.id.tv_ab_right_btn, new ICreateView<Button>() {
        @Override public Button createView(Context context) {
          Button ret = createBtn();
          // createBtn has already set RelativeLayout params, so the cast holds and the rule can be
          // added.
          LayoutParams lp = (LayoutParams) ret.getLayoutParams();
          lp.addRule(ALIGN_PARENT_RIGHT);
          return ret;
        }
      }, R.id.iv_ab_right_icon);
      btn.setTextColor(color);
      btn.setText(resId);
      btn.setOnClickListener(listener);
    }
  }

  /**
   * Same as setRightText but with a string; an empty or null string clears the right slot.
   */
  public void setRightBtn(String text, final int color, final OnClickListener listener) {
    if (TextUtils.isEmpty(text)) {
      removeViews(R.id.iv_ab_right_icon, R.id.tv_ab_right_btn);
    } else {
      Button btn = checkView(R.id.tv_ab_right_btn, new ICreateView<Button>() {
        @Override public Button createView(Context context) {
          Button ret = createBtn();
          LayoutParams lp = (LayoutParams) ret.getLayoutParams();
          lp.addRule(ALIGN_PARENT_RIGHT);
          return ret;
        }
      }, R.id.iv_ab_right_icon);
      btn.setTextColor(color);
      btn.setText(text);
      btn.setOnClickListener(listener);
    }
  }

  /**
   * The title reuses one view and is recolored on each call; 0 clears both center views.
   */
  public void setTitleText(int resId, final int color) {
    if (resId == 0) {
      removeViews(R.id.iv_ab_center_icon, R.id.tv_ab_center_title);
    } else {
      TextView tv = checkView(R.id.tv_ab_center_title, new ICreateView<TextView>() {
        @Override public TextView createView(Context context) {
          return createTitleTv();
        }
      }, R.id.iv_ab_center_icon);
      tv.setTextColor(color);
      tv.setText(resId);
    }
  }

  public void setTitleText(String text, final int color) {
    if (TextUtils.isEmpty(text)) {
      removeViews(R.id.iv_ab_center_icon, R.id.tv_ab_center_title);
    } else {
      TextView tv = checkView(R.id.tv_ab_center_title, new ICreateView<TextView>() {
        @Override public TextView createView(Context context) {
          return createTitleTv();
        }
      }, R.id.iv_ab_center_icon);
      tv.setTextColor(color);
      tv.setText(text);
    }
  }

  /**
   * The left back arrow forwards to the Activity's back handling when the bar's context is an
   * Activity; otherwise clicks do nothing. The title is set in black.
   */
  public void initBackBar(String text) {
    setLeftIcon(R.drawable.fanhui, new OnClickListener() {
      @Override public void onClick(View v) {
        if (getContext() instanceof Activity) {
          Activity activity = (Activity) getContext();
          activity.onBackPressed();
        }
      }
    });
    setTitleText(text, ContextCompat.getColor(getContext(), R.color.black));
  }

  private Button createBtn() {
    Button ret = new Button(getContext());
    ret.setBackgroundColor(Color.TRANSPARENT);
    ret.setTextSize(16);
    // 10 units of horizontal padding give the wrap-content button room around its text.
    ret.setPadding(UIKit.getDisplaySize(10.0f), 0, UIKit.getDisplaySize(10.0f), 0);
    ret.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    return ret;
  }

  private TextView createTitleTv() {
    TextView ret = new TextView(getContext());
    ret.setTextSize(16);
    ret.setGravity(Gravity.CENTER);
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // Both side margins equal the bar height plus 20 units, clearing a square side icon on either
    // end so the text stays centered in the bar.
    lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.height_action_bar) +
        UIKit.getDisplaySize(20.0f);
    lp.rightMargin = lp.leftMargin;
    ret.setLayoutParams(lp);
    return ret;
  }

  /**
   * Each id is looked up among the bar's views and the result is passed to removeView, in the
   * order given.
   */
  private void removeViews(int... ids) {
    if (ids != null) {
      for (int cid : ids) {
        removeView(findViewById(cid));
      }
    }
  }

  /**
   * checkIds are removed before the lookup, so a slot never holds both an icon and a text. An id
   * of 0 returns null without creating anything. The cast is unchecked, so T must match the type
   * of any view already stored under id.
   */
  private <T extends View> T checkView(int id, ICreateView<T> createView, int... checkIds) {
    removeViews(checkIds);
    View ret = null;
    if (id != 0) {
      ret = findViewById(id);
      if (ret == null) {
        ret = createView.createView(getContext());
        // Setting the id lets later calls find and reuse this view instead of adding duplicates.
        ret.setId(id);
        addView(ret);
      }
    }
    return (T) ret;
  }

  /**
   * Factory for a slot's view, called only when no view with that id exists yet.
   */
  interface ICreateView<T extends View> {
    T createView(Context context);
  }
}
