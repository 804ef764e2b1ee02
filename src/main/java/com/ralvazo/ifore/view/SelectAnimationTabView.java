/*
 * Horizontal row of text tabs with a red indicator bar under the selected tab that slides to a
 * newly chosen tab. initView builds the optional gray top divider, the tab row and the indicator
 * once; addTab appends tabs and resizes the indicator to one tab's width; clicks and
 * setCurrentIndex recolor the old and new tabs and move the indicator by its left margin. The
 * indicator width, mCurIndex and mStartOffset are shared by the click path, setCurrentIndex and
 * the animator callback, and indexes at or past the number of added tabs are ignored.
 */
package com.ralvazo.ifore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAnimationTabView extends RelativeLayout {

   /**
    * Count of tabs added so far; it also supplies each new tab's index tag and divides the screen
    * width for the indicator.
    */
   private int    mTabCount;
   /**
    * Fixed width in pixels for every tab from attribute index 1; 0 means tabs share the row's
    * width by equal weight.
    */
   private int    mTabWidth;

   private int    mTextSize;
   private int    mTextColor;
   private int    mTextSelectColor;

   /**
    * Index of the highlighted tab; it starts at 0, so setCurrentIndex(0, ...) does nothing until
    * another tab has been chosen.
    */
   private int    mCurIndex;
   /**
    * Left margin of the indicator when the current move began; the animator measures its travel
    * from here.
    */
   private int    mStartOffset;
   private boolean mShowLine;
   private View   mBottomLine; //底部游标线
   /**
    * Running slide animation, or null; only one is kept, and stopAnimation cancels it before a new
    * move begins.
    */
   private ValueAnimator mAnimator;
   /**
    * Tab labels in index order; separator views live only in mTabLayout, so this list, not the
    * row's children, maps an index to its TextView.
    */
   private List<TextView> mTabList = new ArrayList<>();
   private LinearLayout        mTabLayout;
   private OnSelectedTabListener mSelectedTabListener;

   public SelectAnimationTabView(Context context) {
      super(context);
      initView(context, null);
   }

   public SelectAnimationTabView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context, attrs);
   }

   /**
    * Views are built only outside the layout editor, so in edit mode the tab row and indicator
    * stay null.
    */
   private void initView(Context context, AttributeSet attrs) {
      setBackgroundResource(R.color.white);
      if (!isInEditMode()) {
         // 18 dp converted to pixels and rounded, e.g. density 3.0 gives 54.5, truncated to 54.
         mTextSize = (int) (18 * getResources().getDisplayMetrics().density + 0.5);
         mTextColor = getResources().getColor(R.color.black);
         mTextSelectColor = mTextColor; //默认和普通字体颜色一样
         if (attrs != null) {
            // Attributes are read by position 0 to 4: text size, tab width, text color, selected
            // color and show-line flag; each keeps the default above when absent.
            TypedArray typedArray =
                  context.obtainStyledAttributes(attrs, R.styleable.SelectAnimationTabView);
            mTextSize = typedArray.getDimensionPixelSize(0, mTextSize);
            mTabWidth = typedArray.getDimensionPixelSize(1, 0);
            mTextColor = typedArray.getColor(2, mTextColor);
            mTextSelectColor = typedArray.getColor(3, mTextSelectColor);
            mShowLine = typedArray.getBoolean(4, false);
            typedArray.recycle();
         }
         if (mShowLine) {
            View v = new View(context);
            v.setBackgroundResource(R.color.gray);
            // With no layout rules this 1-unit gray divider sits at the top-left and spans the
            // full width.
            addView(v, LayoutParams.MATCH_PARENT, UIKit.getDisplaySize(1.0f));
         }
         mTabLayout = new LinearLayout(context);
         mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
         // A fixed tab width lets the row wrap its tabs; otherwise it fills the width so weighted
         // tabs split it.
         addView(mTabLayout, mTabWidth > 0 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
               UIKit.getDisplaySize(45.0f));
         mTabLayout.setId(R.id.layout_tag);

         mBottomLine = new View(context);
         mBottomLine.setBackgroundResource(R.color.red_d52c27);
         LayoutParams lp =
               new LayoutParams(LayoutParams.MATCH_PARENT, UIKit.getDisplaySize(2.0f));
         // The indicator sits on the row's bottom edge; its width here is replaced in addTab once
         // tabs exist.
         lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_tag);
         addView(mBottomLine, lp);
      }
   }

   public void addTab(final String tabName) {
      LinearLayout.LayoutParams linLp;
      final TextView tvTab = new TextView(getContext());
      tvTab.setText(tabName);
      tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
      tvTab.setTextColor(mTextColor);
      tvTab.setSingleLine();
      tvTab.setGravity(Gravity.CENTER);
      // Separators go only between tabs, so none is added before the first one.
      if (mShowLine && mTabLayout.getChildCount() > 0) {
         View line = new View(getContext());
         line.setBackgroundResource(R.color.gray);
         linLp = new LinearLayout.LayoutParams(UIKit.getDisplaySize(1.0f), UIKit.getDisplaySize(38.0f));
         linLp.topMargin = UIKit.getDisplaySize(2.0f);
         mTabLayout.addView(line, linLp);
      }
			if (mTabWidth > 0) {
				linLp = new LinearLayout.LayoutParams(mTabWidth, LayoutParams.MATCH_PARENT);
			} else {
				linLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			}
      mTabLayout.addView(tvTab, linLp);
      // The tag holds this tab's index, read back on click; mTabCount is incremented after its
      // value is stored.
      tvTab.setTag(mTabCount++);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
      // Without a fixed width each tab gets an equal share of the screen width, e.g. 1080 px with
      // 3 tabs gives 360 px, recomputed on every added tab.
      lp.width = mTabWidth > 0 ? mTabWidth :
            getResources().getDisplayMetrics().widthPixels / mTabCount;
      mBottomLine.requestLayout();
      tvTab.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {
            int index = (Integer) tvTab.getTag();
            // Listener and statistic event fire only when a listener is set; the selection below
            // changes either way.
            if (mSelectedTabListener != null) {
               mSelectedTabListener.onSelectTab(SelectAnimationTabView.this, index,
                     tvTab.getText().toString());
               String eventId = "otherEventId";
               String fileId = "otherFileId";
               // Indexes 0 to 3 get their own event and file ids; any later tab logs the default
               // other ids.
               switch (index) {
                  case 0:
                     eventId = "topBarHomeClick";
                     fileId = "home";
                     break;
                  case 1:
                     eventId = "topBarSubscribeClick";
                     fileId = "subscribe";
                     break;
                  case 2:
                     eventId = "topBarFollowClick";
                     fileId = "follow";
                     break;
                  case 3:
                     eventId = "serviceEnter";
                     fileId = "service";
                     break;
               }
               StatisticUtils.onEvent(getContext(), PageType.Other, fileId, "",
                     eventId, new HashMap<String, String>());
            }
            // Clicking the tab that is already selected makes this a no-op, so only the listener
            // is notified again.
            setCurrentIndex(index, true);
         }
      });
      mTabList.add(tvTab);
   }

   public void setTabText(int index, String txt) {
      // Indexes at or past the number of tabs are ignored.
      if (index < mTabList.size()) {
         mTabList.get(index).setText(txt);
      }
   }

   public void setOnSelectedTabListener(OnSelectedTabListener selectedTabListener) {
      mSelectedTabListener = selectedTabListener;
   }

   public void setCurrentIndex(int index, boolean anim) {
      // Out-of-range or already selected indexes change nothing, not even colors.
      if (index < mTabCount && index != mCurIndex) {
         // Cancel any slide in progress so its callback stops writing the margin before the new
         // start offset is read.
         stopAnimation();
         if (mCurIndex >= 0 && mCurIndex < mTabList.size()) {
            mTabList.get(mCurIndex).setTextColor(mTextColor);
         }
         mCurIndex = index;
         mTabList.get(mCurIndex).setTextColor(mTextSelectColor);
         // Start from where the indicator is now, which may be partway along if a slide was just
         // cancelled.
         mStartOffset = ((LayoutParams) mBottomLine.getLayoutParams()).leftMargin;
         if (anim) {
            // The animated value runs from 0 to the screen width over 500 ms and is used as
            // distance travelled, so the indicator stops as soon as it reaches its target rather
            // than at the animation's end.
            mAnimator = ValueAnimator.ofFloat(0.0f, getResources().getDisplayMetrics().widthPixels)
                  .setDuration(500);
            mAnimator.setTarget(mBottomLine);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

               @Override
               public void onAnimationUpdate(ValueAnimator animation) {
                  RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
                  // The target uses the measured indicator width: with width 360 and index 2 it is
                  // 720.
                  int targetMargin = mCurIndex * mBottomLine.getWidth();
                  if (targetMargin < mStartOffset) {
                     // Moving left, from start 720 toward target 0, the margin is 720 minus the
                     // value, clamped at 0, where the animation is cancelled.
                     lp.leftMargin = (int) (mStartOffset -
                           (float) animation.getAnimatedValue());
                     if (lp.leftMargin <= targetMargin) {
                        lp.leftMargin = targetMargin;
                        stopAnimation();
                     }
                     mBottomLine.requestLayout();
                  } else {
                     // Moving right, from 0 toward 720, the margin grows with the value and is
                     // clamped to 720 once the value reaches it.
                     lp.leftMargin = (int) (mStartOffset +
                           (float) animation.getAnimatedValue());
                     if (lp.leftMargin >= targetMargin) {
                        lp.leftMargin = targetMargin;
                        stopAnimation();
                     }
                     mBottomLine.requestLayout();
                  }
               }
            });
            mAnimator.start();
         } else {
            RelativeLayout.LayoutParams lp =
                  (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
            // Without animation the indicator jumps straight to index times its layout width.
            lp.leftMargin = mCurIndex * lp.width;
            mBottomLine.requestLayout();
         }
      }
   }

   /**
    * Also called from the update callback when the target is reached, which ends the animation
    * with no further frames.
    */
   public void stopAnimation() {
      if (mAnimator != null) {
         mAnimator.cancel();
         mAnimator = null;
      }
   }

   public interface OnSelectedTabListener {
      public void onSelectTab(SelectAnimationTabView tabView, int index, String tabName);
   }
}
