/*
 * Runs a two-step password reset in one container: it opens on the check-code fragment, and
 * openResetPasswordFragment swaps in the new-password fragment with the mobile number as its
 * argument. The second step goes on the back stack, so the title-bar arrow or the back key returns
 * to the check-code step before the activity is left.
 */
package com.ralvazo.ifore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.ResetPasswordFragment;
import com.ralvazo.ifore.fragment.ResetPswCheckCodeFragment;

public class ResetPasswordActivity extends BaseActivity implements OnClickListener {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initView() {

        View title_ll = findViewById(R.id.LinearLayout1);
        title_ll.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getString(R.string.find_pwd));
        View backImg = findViewById(R.id.title_bar_left_img);
        backImg.setOnClickListener(this);

        // Skipped when a fragment is already present, e.g. after recreation, so the current step
        // isn't reset to the first.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new ResetPswCheckCodeFragment())
                    .commit();
        }
    }

    @Override
    protected void loadLocalData() {

    }


    /**
     * 进入设置密码界面
     */
    public void openResetPasswordFragment(String mobile){
        // Called with the number checked in the first step; it is stored under the key "mobile",
        // which the receiving fragment has to read by that name.
        ResetPasswordFragment psdFragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        psdFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .replace(R.id.content, psdFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                // Uses the system back handling, so a pushed second step is popped before the
                // activity closes.
                onBackPressed();
                break;

            default:
                break;
        }
    }

}
