/*
 * Lets the user pick where an event happened as a district, a street in that district and a
 * free-text address, then hands all three back to the caller with setResult. The district comes
 * back through onActivityResult after GovernmentAreaSelectActivity is opened. The street comes
 * from a bottom wheel popup whose choices getStreetList parses from a JSON string resource, and
 * the detail comes from an edit box. A previous choice can be passed in to prefill the page.
 * Picking a new district clears the street and detail, because the street choices depend on it.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.view.wheelloop.LoopView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择事件发生地点
 *
 */

public class GovernmnetStreetSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the result keys the caller reads back; they differ from the OLD_ keys used for
     * prefilling.
     */
    public static final String EXTRA_KEY_AREA = "area";
    public static final String EXTRA_KEY_STREET = "street";
    public static final String EXTRA_KEY_ADDR_DETAIL = "detail";
    private static final String OLD_QU = "qu";
    private static final String OLD_JIE = "jiedao";
    private static final String OLD_ADDR = "addrDetail";

    /**
     * All four starters use request code 4121, so the caller's onActivityResult has to check that
     * code. Two of them pass old values for prefill. The other two leave those extras absent, so
     * getStringExtra gives null, which the prefill checks treat as empty.
     */
    public static void startPage(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), GovernmnetStreetSelectActivity.class);
        fragment.startActivityForResult(intent, 4121);
    }

    public static void startPage(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, GovernmnetStreetSelectActivity.class);
        activity.startActivityForResult(intent, 4121);
    }

    public static void startPage(Fragment fragment, String oldQu, String oldJie, String oldAddr) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), GovernmnetStreetSelectActivity.class);
        intent.putExtra(OLD_QU, oldQu);
        intent.putExtra(OLD_JIE, oldJie);
        intent.putExtra(OLD_ADDR, oldAddr);
        fragment.startActivityForResult(intent, 4121);
    }

    public static void startPage(BaseActivity activity, String oldQu, String oldJie, String oldAddr) {
        Intent intent = new Intent();
        intent.setClass(activity, GovernmnetStreetSelectActivity.class);
        intent.putExtra(OLD_QU, oldQu);
        intent.putExtra(OLD_JIE, oldJie);
        intent.putExtra(OLD_ADDR, oldAddr);
        activity.startActivityForResult(intent, 4121);
    }

    /**
     * mArea, mStreet and mAddrDetail hold the current choice and are what the back arrow returns.
     * They start empty, so a page left untouched returns empty strings.
     */
    private String tempOldQu = "";
    private String tempOldJie = "";
    private String tempOldAddr = "";
    private String mArea = "";
    private String mStreet = "";
    private String mAddrDetail = "";

    private TextView mTvArea;
    private TextView mTvStreet;
    private EditText mEditAddressDetail;

    @Override
    protected int getContentLayout() {

        return R.layout.activity_government_street_select;
    }

    @Override
    protected void initView() {

        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("事件发生地点");

        findViewById(R.id.rl_street_area).setOnClickListener(this);
        findViewById(R.id.rl_street_street).setOnClickListener(this);
        mTvArea = (TextView) findViewById(R.id.tv_street_area_select);
        mTvStreet = (TextView) findViewById(R.id.tv_street_street_select);
        mEditAddressDetail = (EditText) findViewById(R.id.edit_street_detail);

        //填充上一次选择的信息
        Intent intent = getIntent();
        tempOldQu = intent.getStringExtra(OLD_QU);
        tempOldJie = intent.getStringExtra(OLD_JIE);
        tempOldAddr = intent.getStringExtra(OLD_ADDR);
        // Prefill is nested: a street is restored only with a district, and a detail only with
        // both. For example, with an old district and detail but no street, only the district
        // shows and the detail is dropped.
        if (!TextUtils.isEmpty(tempOldQu)) {
            mArea = tempOldQu;
            // The district is shown after a fixed city prefix but stored without it.
            mTvArea.setText("天津市-" + mArea);
            if (!TextUtils.isEmpty(tempOldJie)) {
                mStreet = tempOldJie;
                mTvStreet.setText(mStreet);
                if (!TextUtils.isEmpty(tempOldAddr)) {
                    mAddrDetail = tempOldAddr;
                    mEditAddressDetail.setText(mAddrDetail);
                }
            }

        }
    }

    @Override
    protected void loadLocalData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow reports RESULT_OK with the current values, empty ones included, so
            // the caller must check them itself. The detail text is trimmed first.
            case R.id.title_bar_left_img:
                mAddrDetail = mEditAddressDetail.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra(EXTRA_KEY_AREA, mArea);
                intent.putExtra(EXTRA_KEY_STREET, mStreet);
                intent.putExtra(EXTRA_KEY_ADDR_DETAIL, mAddrDetail);
                setResult(RESULT_OK, intent);

                finish();
                break;
            case R.id.rl_street_area:
                //选择区域
                GovernmentAreaSelectActivity.startPage(this);
                break;
            case R.id.rl_street_street:
                showStreetPopUp();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4120 that carry RESULT_OK are used, and the district
        // arrives under the extra key "area".
        if (resultCode == RESULT_OK && requestCode == 4120) {
            mArea = data.getStringExtra("area");
            mTvArea.setText("天津市-" + mArea);

            //下面所选内容清空
            mStreet = "";
            mAddrDetail = "";
            mTvStreet.setText("未选择");
            mEditAddressDetail.setText("");
            mEditAddressDetail.setHint("请输入详细地址，可精准到楼门、户室");
        }
    }

    /**
     * 显示街道列表底部弹框
     */
    private void showStreetPopUp() {
        // Without a district there is no street list to look up, so a hint is shown instead of the
        // popup.
        if (TextUtils.isEmpty(mArea)) {
            showMessage("请先选择区域");
        } else {
            final ArrayList<String> streetList = getStreetList(mArea);
            View contentView = View.inflate(this, R.layout.layout_vol_select_duration, null);
            ((TextView) contentView.findViewById(R.id.tv_popup_title)).setText("选择街道");
            final LoopView loopView = (LoopView) contentView.findViewById(R.id.loop_vol);
            loopView.setNotLoop();             //设置不循环滑动
            loopView.setTextSize(20);
            final BottomPopup popup = getSkin().popupBottom(contentView, null);

            List<String> items = new ArrayList<>();
            // With streets, confirm stores the item at the wheel's selected index; for example,
            // index 2 of [A, B, C] gives C. With none, because nothing matched or the list is
            // empty, the wheel gets one blank item and confirm only closes, leaving mStreet
            // unchanged.
            if (streetList != null && !streetList.isEmpty()) {
                contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStreet = streetList.get(loopView.getSelectedItem());
                        mTvStreet.setText(mStreet);
                        popup.dismiss();
                    }
                });
                for (String street : streetList) {
                    items.add(street);
                }
            } else {
                items.add("");
                contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
            }

            loopView.setItems(items);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
    }

    /**
     * 根据区域获取街道列表
     */
    private ArrayList<String> getStreetList(String area) {
        // Parses the whole JSON resource on each call. Returns the street list of the first entry
        // whose area equals the argument exactly, or null when none matches.
        ArrayList<String> streetList = null;
        String s = getString(R.string.txt_street_json);
        Gson gson = new Gson();
        Type type = gson.fromJson(s, Type.class);
        ArrayList<Street> typeList = type.getType();
        for (Street tt : typeList) {
            if (TextUtils.equals(tt.getArea(), area)) {
                streetList = tt.getStreet();
                break;
            }
        }
        return streetList;
    }

    /**
     * 街道bean
     */
    private class Street {
        String area;
        ArrayList<String> street;

        public String getArea() {
            return area;
        }

        public ArrayList<String> getStreet() {
            return street;
        }
    }

    /**
     * type类
     */

    private class Type {
        /**
         * This is the top-level JSON object; its "type" field holds the list of Street entries
         * searched by getStreetList.
         */
        ArrayList<Street> type;

        public ArrayList<Street> getType() {
            return type;
        }
    }

}
