/*
 * Shows a department list for the user to pick one and returns the choice to the caller. startMe
 * passes an optional department id, requestList sends it as a GetDeptidRequest, and handleMessage
 * hands a successful reply to refreshDepts. refreshDepts wraps the list in DeptidAdapter, which
 * drops entries without an id or name, groups the rest by the upper-case first letter of the
 * name's pinyin and sorts by that letter. The same adapter drives the sticky letter headers and
 * the letter bar on the right, and tapping a row sets RESULT_OK with the name and id and finishes.
 */
package com.ralvazo.ifore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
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
import com.ralvazo.ifore.bean.government.DeptListBean.Dept;
import com.ralvazo.ifore.net.government.GetDeptidRequest;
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
 * 选择部门
 */

public class SelectDeptidActivity extends BaseActivity {

    /**
     * Result key for the chosen department's name; EXTRA_DEPT_ID below is both the input extra and
     * the result key for the chosen id.
     */
    public static final String EXTRA_DEPT_NAME = "deptname";
    public static final String EXTRA_DEPT_ID = "deptid";
    private ExpandableStickyListHeadersListView mListView;
    private LinearLayout mIndexer;//右侧字母快速查找视图

    /**
     * Starts the picker for a result; the id given here is read back in requestList and sent with
     * the request, and the caller's onActivityResult receives EXTRA_DEPT_NAME and EXTRA_DEPT_ID.
     */
    public static void startMe(Activity activity, String deptid, int requestCode){
        Intent intent = new Intent(activity, SelectDeptidActivity.class);
        intent.putExtra(EXTRA_DEPT_ID, deptid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but the result is routed to the fragment's onActivityResult.
     */
    public static void startMe(Fragment fragment, String deptid, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), SelectDeptidActivity.class);
        intent.putExtra(EXTRA_DEPT_ID, deptid);
        fragment.startActivityForResult(intent, requestCode);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.activity_select_deptid;
    }

    @Override
    protected void initView() {
        // 顶部标题栏
        TextView title_bar_center_tv = (TextView) findViewById(R.id.title_bar_center_tv);
        title_bar_center_tv.setText("请选择递送部门");
        findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        mIndexer = (LinearLayout) findViewById(R.id.lilay_indexer);
        // The request is sent once per initView; the list stays empty until handleMessage passes
        // the reply to refreshDepts.
        requestList();
    }

    @Override
    protected void loadLocalData() {

    }
    private void requestList(){
        // If the extra is absent, null is passed to the request.
        GetDeptidRequest deptidRequest = new GetDeptidRequest(getIntent().getStringExtra(SelectDeptidActivity.EXTRA_DEPT_ID));
        sendRequest(deptidRequest);
    }
    /**
     * Rebuilds the adapter and the letter bar from scratch on each call; removeAllViews keeps
     * repeated loads from stacking duplicate letters. Each letter view is tagged with its section
     * index i, which getPositionForSection maps to the first row of that letter.
     */
    private void refreshDepts(ArrayList<Dept> depts){
        final DeptidAdapter adapter = new DeptidAdapter(depts);
        mListView.setAdapter(adapter);
        mIndexer.removeAllViews();
        for(int i=0; i<adapter.mSectionLetters.length; i++){
            TextView textView = new TextView(this);
            textView.setText(adapter.mSectionLetters[i]);
            textView.setTextSize(14);
            textView.setTextColor(0xffd93e39);
            mIndexer.addView(textView);
            textView.setGravity(Gravity.CENTER);
            // Both touch listeners find the section through this tag; views without an Integer tag
            // are ignored.
            textView.setTag(i);
            textView.setPadding(UIKit.getDisplaySize(4), 0, UIKit.getDisplaySize(4), 0);
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(v.getTag() instanceof Integer){
                        // The hit test uses this letter's own drawing rect, so coordinates are
                        // local to the letter. Returning false leaves the event unconsumed by this
                        // listener.
                        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                            Rect rect = new Rect();
                            v.getDrawingRect(rect);
                            if(rect.contains((int)event.getX(), (int)event.getY())){
                                int index = (Integer)v.getTag();
                                jumpToSection(adapter.getPositionForSection(index));
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // Handles drags across the whole bar: event coordinates are relative to the bar, so each
        // child's rect is shifted by its left and top before testing, which lets a finger slide
        // from letter to letter.
        mIndexer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                Rect rect = new Rect();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getDrawingRect(rect);
                        if(rect.contains((int)event.getX(), (int)event.getY())){
                            // Keeps the parent from taking over the gesture while the finger is on
                            // the bar; this is released again on UP or CANCEL.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        ret = true;
                    // ACTION_DOWN has no break, so the down event also runs this hit test and
                    // jumps at once; MOVE events land here as well.
                    default:
                        int len = mIndexer.getChildCount();
                        for(int i=0; i<len; i++){
                            View view = mIndexer.getChildAt(i);
                            view.getDrawingRect(rect);
                            rect.offset(view.getLeft(), view.getTop());
                            if(rect.contains((int)event.getX(), (int)event.getY())){
                                if(view.getTag() instanceof Integer){
                                    int index = (Integer)view.getTag();
                                    jumpToSection(adapter.getPositionForSection(index));
                                }
                                // Stops at the first child that contains the point.
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        ret = false;
                        break;
                }


                return ret;
            }
        });
    }
    private void jumpToSection(int index){
        // Selects on the wrapped plain ListView, so the given adapter position is scrolled to the
        // top.
        mListView.getWrappedList().setSelection(index);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1281:// 获取部门列表成功
                // refreshDepts is reached only from here; the cast assumes the message object is a
                // department list.
                refreshDepts((ArrayList<Dept>) msg.obj);
                break;
            case 62721:// 获取部门列表失败
                showMessage(getString(R.string.txt_get_depts_fail));
                break;
        }
    }


    /**
     * Serves three roles from one sorted list: rows for the list, header ids and views for the
     * sticky letter headers, and section lookups for the letter bar. The constructor fills its
     * fields in order: init sorts depts and fills firstMap, indices are then computed from the
     * sorted list, then letters from the indices.
     */
    class DeptidAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

        private List<Dept> depts = new ArrayList<Dept>();
        // 以部门名称为键，部门名称的拼音首字母为值
        private Map<String, String> firstMap = new HashMap<String, String>();
        /**
         * Start position of each letter group in depts, ascending; the first entry is 0 whenever
         * depts is non-empty.
         */
        private int[] mSectionIndices;
        /**
         * Letter of each group, parallel to mSectionIndices.
         */
        private String[] mSectionLetters;

        public DeptidAdapter(ArrayList<Dept> depts){
            init(depts);
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }

        /**
         * A null list leaves depts empty, giving zero rows and no sections.
         */
        void init(ArrayList<Dept> depts) {
            if(depts != null){
                // 初始化数据
                this.depts = new ArrayList<Dept>();
                for(Dept item : depts){
                    // Entries missing an id or a name are skipped, so every kept dept has a
                    // firstMap entry.
                    if(!TextUtils.isEmpty(item.getDeptId()) && !TextUtils.isEmpty(item.getDeptName())){
                        // 获取拼音
                        ArrayList<HanziToPinyin.Token> list = HanziToPinyin.getInstance().get(item.getDeptName());
                        StringBuilder sb = new StringBuilder();
                        if (list != null && list.size() > 0) {
                            for (HanziToPinyin.Token token : list) {
                                // A token of type 2 is appended as its pinyin target and any other
                                // token as its source text; the whole string is then lower-cased,
                                // and only its first character is used below.
                                if (2 == token.type) {// 拼音
                                    sb.append(token.target);
                                } else {
                                    sb.append(token.source);
                                }
                            }
                        }
                        String pinyin = sb.toString().toLowerCase();
                        // 获取拼音首字母
                        String flag = "";
                        if (TextUtils.isEmpty(pinyin)) {
                            // Falls back to the name's first character when no pinyin was built;
                            // the flag is upper-cased when stored, so letters group regardless of
                            // case.
                            flag = item.getDeptName().substring(0, 1);
                        } else {
                            flag = pinyin.substring(0, 1);
                        }
                        this.depts.add(item);
                        // Keyed by name, so two departments with the same name share one entry.
                        firstMap.put(item.getDeptName(), flag.toUpperCase());
                    }
                }
                // 排序
                Collections.sort(this.depts, new Comparator<Dept>() {
                    @Override
                    public int compare(Dept lhs, Dept rhs) {
                        String lf = (String) firstMap.get(lhs.getDeptName());
                        String rf = (String) firstMap.get(rhs.getDeptName());
                        if(lf == null && rf == null){
                            return 0;
                        }
                        if(lf == null) return -1;
                        return lf.compareTo(rf);
                    }
                });
            }
        }

        /**
         * Walks the sorted list and records each index where the letter changes. Example: letters
         * A,A,B,D,D give indices [0,2,3].
         */
        private int[] getSectionIndices() {
            int[] sections;
            if(depts.isEmpty()){
                sections = new int[0];
            }else {
                ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
                int len = depts.size();
                String lastFirstChar = firstMap.get(depts.get(0).getDeptName());
                sectionIndices.add(0);
                String firstChar;
                for (int i = 1; i < len; i++) {
                    firstChar = firstMap.get(depts.get(i).getDeptName());
                    if (!TextUtils.equals(lastFirstChar, firstChar)) {
                        lastFirstChar = firstChar;
                        sectionIndices.add(i);
                    }
                }
                sections = new int[sectionIndices.size()];
                for (int i = 0; i < sectionIndices.size(); i++) {
                    sections[i] = sectionIndices.get(i);
                }
            }
            return sections;
        }

        /**
         * For indices [0,2,3] over letters A,A,B,D,D this yields [A,B,D].
         */
        private String[] getSectionLetters() {
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = firstMap.get(depts.get(mSectionIndices[i]).getDeptName());
            }
            return letters;
        }
        @Override
        public int getCount() {
            return depts.size();
        }

        @Override
        public Dept getItem(int position) {
            return depts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;
            if(convertView == null){
                textView = new TextView(SelectDeptidActivity.this);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0,
                        0, 0);
                convertView = textView;
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (40
                        * getResources().getDisplayMetrics().density)));
            }else{
                textView = (TextView) convertView;
            }
            final Dept dept = getItem(position);
            if(dept != null){
                textView.setText(dept.getDeptName());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回选中的部门
                        Intent data = new Intent();
                        data.putExtra(EXTRA_DEPT_NAME, dept.getDeptName());
                        data.putExtra(EXTRA_DEPT_ID, dept.getDeptId());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }else{
                // Clears a listener left over from an earlier bind.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if(convertView == null){
                textView = new TextView(SelectDeptidActivity.this);
                textView.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0,
                        0, 0);
                convertView = textView;
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (30
                        * getResources().getDisplayMetrics().density)));
            }else{
                textView = (TextView) convertView;
            }
            Dept dept = getItem(position);
            String tab = firstMap.get(dept.getDeptName());
            textView.setText(tab == null ? "" : tab.toUpperCase());
            return convertView;
        }

        /**
         * Rows with the same first letter share one header because the id is that letter's char
         * code, e.g. 'A' gives 65; a missing letter gives 0.
         */
        @Override
        public long getHeaderId(int position) {
            Dept dept = getItem(position);
            String tab = firstMap.get(dept.getDeptName());
            if(TextUtils.isEmpty(tab)){
                return 0;
            }
            return (long) tab.charAt(0);
        }

        @Override
        public Object[] getSections() {
            return mSectionLetters;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            int position;
            if(mSectionIndices.length == 0){
                position = 0;
            }else{
                if(sectionIndex >= mSectionIndices.length){
                    sectionIndex = mSectionIndices.length - 1;
                }else if(sectionIndex < 0){
                    sectionIndex = 0;
                }
                position = mSectionIndices[sectionIndex];
            }
            return position;
        }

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
