/*
 * Shows the About screen. The ViewMapping annotations bind the layout and three views, then
 * onInitView sets the title, fills in the installed version name, and makes the return button
 * close the activity.
 */
package com.tortatix.tiger.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.SystemUtils;

@ViewMapping( id = R.layout.activity_about )
public class AboutActivity extends BaseActivity{

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    @ViewMapping(id = R.id.version)
    private TextView mVersionText;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initView();
        setViewsAction();
    }

    private void initView(){
        mTopTitleTextView.setText(R.string.about);

        // The version name is passed as the format argument of the R.string.version string rather
        // than shown on its own.
        mVersionText.setText(getString(R.string.version, SystemUtils.getVersionName(this)));
    }

    private void setViewsAction(){
        mTopReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
