/*
 * Hosts an AddressManagerFragment in the content frame and shows the fragment's name as the title;
 * the back image goes through onBackPressed.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.AddressManagerFragment;

public class AddreesManangerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentLayout() {
        return R.layout.activity_adrees_mananger;
    }

    @Override
    protected void initView() {
        AddressManagerFragment fragment = new AddressManagerFragment();
        // commit() runs the transaction later on the main thread, so the fragment is not yet
        // attached when getName() is called below.
        getSupportFragmentManager().beginTransaction().replace(R.id.fralay_content, fragment).commit();


        View back = findViewById(R.id.title_bar_left_img);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(fragment.getName());
    }

    @Override
    protected void loadLocalData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                onBackPressed();
                break;
        }

    }
}
