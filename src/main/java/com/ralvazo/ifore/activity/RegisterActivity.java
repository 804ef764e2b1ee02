/*
 * Hosts the registration fragment under a title bar with a back arrow, and copies the scanned
 * result string from the launching intent into the fragment's arguments under the same key.
 * registerSuccess sets RESULT_OK and closes, so the caller can tell a finished registration from a
 * back press.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.RegisterFragment;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Same key for the incoming extra and the fragment argument; a missing extra is passed on as
	 * null.
	 */
	public static final String INTENT_EXTRA_QRRESULT = "qrRusult";
    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText("注册");
        findViewById(R.id.title_bar_left_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle bundle = new Bundle();
		bundle.putString(INTENT_EXTRA_QRRESULT, intent.getStringExtra(INTENT_EXTRA_QRRESULT));
		registerFragment.setArguments(bundle);
        // Adds only when the container is empty, so a fragment restored after recreation isn't
        // added twice.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, registerFragment).commit();
        }
    }

    @Override
    protected void loadLocalData() {

    }

    public void registerSuccess(){
        setResult(RESULT_OK);
        finish();
    }

}
