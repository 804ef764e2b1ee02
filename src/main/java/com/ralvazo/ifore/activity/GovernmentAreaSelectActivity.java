/*
 * Lets the user pick an area from a string-array resource and returns that area to the caller.
 * DeptidAdapter works out each name's first letter, using the converted text when the converter
 * yields any. It sorts the names by that letter and derives the section start positions and
 * letters from the sorted list. The sticky-header list shows one header per letter, and a vertical
 * index bar built from the section letters jumps the list to a section when touched. Tapping a row
 * sets RESULT_OK with the name under EXTRA_KEY_AREA and finishes, so callers need to start this
 * page through startPage to receive the result.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.HanziToPinyin;
import com.ralvazo.ifore.utils.UIKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 区域选择界面
 *
 */
public class GovernmentAreaSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra holding the chosen area string exactly as it appears in the resource array.
     */
    public static final String EXTRA_KEY_AREA = "area";

    /**
     * 从fragment中跳转到区域选择页面
     *
     * @param fragment
     */
    public static void startPage(Fragment fragment) {
        // Both overloads use request code 0x1018, which the caller's onActivityResult must match.
        // The fragment variant delivers the result to the fragment itself.
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), GovernmentAreaSelectActivity.class);
        fragment.startActivityForResult(intent, 0x1018);
    }

    public static void startPage(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, GovernmentAreaSelectActivity.class);
        context.startActivityForResult(intent, 0x1018);
    }

    private ExpandableStickyListHeadersListView mListView;
    private LinearLayout mIndexer;
    private String[] depts;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_goverment_area_select;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("您所选择的区");

        mListView = (ExpandableStickyListHeadersListView) findViewById(R.id.lv_area);
        mIndexer = (LinearLayout) findViewById(R.id.lilay_indexer);
        depts = getResources().getStringArray(R.array.txt_goverment_area_array);

        // The adapter's constructor sorts the names and builds the sections, so mSectionLetters is
        // ready for the index bar right after this line.
        final DeptidAdapter adapter = new DeptidAdapter(depts);
        mListView.setAdapter(adapter);
        // Builds one TextView per section letter, tagged with its section index; both touch
        // listeners use that tag to map a letter back to a list position.
        mIndexer.removeAllViews();
        for (int i = 0; i < adapter.mSectionLetters.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(adapter.mSectionLetters[i]);
            textView.setTextSize(14);
            textView.setTextColor(0xffd93e39);
            mIndexer.addView(textView);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setPadding(UIKit.getDisplaySize(4), 0, UIKit.getDisplaySize(4), 0);
            // Jumps when a press or move lands inside this letter. Returning false leaves the
            // event unconsumed.
            textView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getTag() instanceof Integer && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                        Rect rect = new Rect();
                        v.getDrawingRect(rect);
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            int index = (Integer) v.getTag();
                            jumpToSection(adapter.getPositionForSection(index));
                        }
                    }
                    return false;
                }
            });
        }

        // Handles drags across the whole index bar. An ACTION_DOWN inside the bar stops ancestors
        // from intercepting, so the list does not scroll with the finger, and it returns true to
        // keep receiving the gesture. It also falls through to the same hit test that ACTION_MOVE
        // and other actions run. ACTION_UP and ACTION_CANCEL give interception back to the
        // ancestors.
        mIndexer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                Rect rect = new Rect();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 当手指点击到Indexer区间（防止ListView和Indexer同时滑动）
                        v.getDrawingRect(rect);
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        ret = true;
                    case MotionEvent.ACTION_MOVE:
                    default:
                        int len = mIndexer.getChildCount();
                        for (int i = 0; i < len; i++) {
                            View view = mIndexer.getChildAt(i);
                            view.getDrawingRect(rect);
                            // A child's drawing rect starts at 0,0, so offsetting it by the
                            // child's left and top puts it in the bar's coordinates, the same
                            // space as the event's x and y. For example, a letter at top 120 with
                            // height 30 covers y 120 to 150.
                            rect.offset(view.getLeft(), view.getTop());
                            if (rect.contains((int) event.getX(), (int) event.getY())) {
                                if (view.getTag() instanceof Integer) {
                                    int index = (Integer) view.getTag();
                                    jumpToSection(adapter.getPositionForSection(index));
                                }
                                // Only the first letter found under the finger is used.
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        ret = false;
                        break;
                }
                return ret;
            }
        });
    }

    /**
     * Scrolls the given row to the top through the plain list wrapped by the sticky-header view.
     */
    private void jumpToSection(int position) {
        mListView.getWrappedList().setSelection(position);
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Holds the sorted area names with a first-letter map and serves rows, per-letter headers and
     * section lookups. All of this depends on the list being grouped by letter, which the
     * constructor sets up before it computes sections.
     */
    class DeptidAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        private List<String> depts = new ArrayList<String>();
        /**
         * Maps each name to its uppercase first letter; used by the sort, the sections and the
         * headers.
         */
        private Map<String, String> firstMap = new HashMap<String, String>();

        /**
         * Start position of each letter group in the sorted list, in step with mSectionLetters.
         */
        private int[] mSectionIndices;
        private String[] mSectionLetters;

        /**
         * Order matters: sections are computed from the sorted list, and letters from the section
         * indices.
         */
        public DeptidAdapter(String[] depts) {
            init(depts);
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }

        /**
         * A null array leaves the list empty, which gives no sections.
         */
        void init(String[] depts) {
            if (depts != null) {
                this.depts = new ArrayList<String>();
                for (String dept : depts) {
                    ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(dept);
                    StringBuilder sb = new StringBuilder();
                    // Tokens of type 2 add their target text and other tokens add their source
                    // text; the first character of the lowercased result becomes the key.
                    if (tokens != null && tokens.size() > 0) {
                        for (HanziToPinyin.Token token : tokens) {
                            if (2 == token.type) {
                                sb.append(token.target);
                            } else {
                                sb.append(token.source);
                            }
                        }
                    }

                    String pinyin = sb.toString().toLowerCase();
                    String flag;
                    // When the conversion gives nothing, the name's own first character becomes
                    // the key.
                    if (TextUtils.isEmpty(pinyin)) {
                        flag = dept.substring(0, 1);
                    } else {
                        flag = pinyin.substring(0, 1);
                    }

                    this.depts.add(dept);

                    firstMap.put(dept, flag.toUpperCase());
                }

                // Compares only first letters, so names with the same letter keep their resource
                // order, because Collections.sort is stable.
                Collections.sort(this.depts, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        String lf = firstMap.get(lhs);
                        String rf = firstMap.get(rhs);
                        return lf == null && rf == null ? 0 : lf == null ? -1 : lf.compareTo(rf);
                    }
                });
            }
        }

        /**
         * Walks the sorted list and records each index where the letter changes; letters A, A, B,
         * C, C give 0, 2, 3. An empty list gives no sections.
         */
        private int[] getSectionIndices() {
            int[] mIndices;
            if (depts.isEmpty()) {
                mIndices = new int[0];
            } else {
                ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
                int len = depts.size();
                String lastFirstChar = firstMap.get(depts.get(0));
                sectionIndices.add(0);
                for (int i = 1; i < len; i++) {
                    String firstChar = firstMap.get(depts.get(i));
                    if (!TextUtils.equals(lastFirstChar, firstChar)) {
                        lastFirstChar = firstChar;
                        sectionIndices.add(i);
                    }
                }
                mIndices = new int[sectionIndices.size()];
                for (int i = 0; i < sectionIndices.size(); i++) {
                    mIndices[i] = sectionIndices.get(i);
                }
            }
            return mIndices;
        }

        /**
         * Reads the letter at each section start; for the example above this gives A, B, C.
         */
        private String[] getSectionLetters() {
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = firstMap.get(depts.get(mSectionIndices[i]));
            }
            return letters;
        }

        @Override
        public int getCount() {
            return depts.size();
        }

        @Override
        public String getItem(int position) {
            return depts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are 40dp tall, converted with the screen density, so 80 pixels at density 2. A
         * recycled view gets its text and click listener replaced, so a reused row never returns
         * the previous name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                view = new TextView(GovernmentAreaSelectActivity.this);
                view.setTextColor(getResources().getColor(R.color.black));
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                convertView = view;
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density)));
            } else {
                view = (TextView) convertView;
            }
            final String dept = getItem(position);
            if (dept != null) {
                view.setText(dept);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Returns the name to the caller and closes the page.
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_KEY_AREA, dept);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        /**
         * Headers are 30dp tall on a gray background and show the row's letter; the list draws a
         * new one wherever getHeaderId changes.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                view = new TextView(GovernmentAreaSelectActivity.this);
                view.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
                view.setTextColor(getResources().getColor(R.color.black));
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
                convertView = view;
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (30 * getResources().getDisplayMetrics().density)));
            } else {
                view = (TextView) convertView;
            }
            String dept = getItem(position);
            String tab = firstMap.get(dept);
            view.setText(tab == null ? "" : tab.toUpperCase());
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            String dept = getItem(position);
            String tab = firstMap.get(dept);
            // Uses the letter's char code as the id, so 'B' gives 66 and all rows with one letter
            // share a header; an empty key gives 0.
            return TextUtils.isEmpty(tab) ? 0 : tab.charAt(0);
        }

        @Override
        public Object[] getSections() {
            return mSectionLetters;
        }

        /**
         * Clamps the section index into range before the lookup. With starts 0, 3, 7, section 5
         * returns 7 and -1 returns 0; with no sections the result is always 0.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            if (mSectionIndices.length == 0) {
                return 0;
            }
            if (sectionIndex >= mSectionIndices.length) {
                sectionIndex = mSectionIndices.length - 1;
            } else if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            return mSectionIndices[sectionIndex];
        }

        /**
         * Finds the first section that starts after the position and returns the one before it;
         * with starts 0, 3, 7, position 5 gives 1 and position 9 gives 2.
         */
        @Override
        public int getSectionForPosition(int position) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }
            }
            return mSectionIndices.length - 1;
        }
    }
}
