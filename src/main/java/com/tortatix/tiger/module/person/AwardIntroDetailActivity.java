/*
 * Shows a static explanation screen whose layout is bound through ViewMapping. onInitView sets the
 * title and shows the back control, and a click on that control finishes the activity.
 */
package com.tortatix.tiger.module.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;

/**
 * 积分详细说明
 */
@ViewMapping(id = R.layout.activity_award_intro_detail)
public class AwardIntroDetailActivity extends BaseActivity implements View.OnClickListener
{

    @ViewMapping(id = R.id.top_return)
    private TextView mTopbackBtn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;   //标题

    @Override
    protected void onInitView(Bundle savedInstanceState)
    {
        initTopBar();
    }


    private void initTopBar()
    {
        // The title comes from the sign_intro_title string resource.
        mTopTitleTextView.setText(R.string.sign_intro_title);
        mTopbackBtn.setVisibility(View.VISIBLE);
        mTopbackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            // Only the return control is handled; clicks from other ids are ignored.
            case R.id.top_return:
                finish();
                break;
        }

    }
}
