/*
 * Shows a static intro screen from an injected layout, with a title and a return button that
 * closes the activity, and reports page start and end to PageTracker as the screen gains and loses
 * the foreground.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;

@ViewInject(R.layout.award_intro_main)
public class AwardIntroDetailActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView titleView;

    @ViewInject(R.id.top_return)
    private TextView returnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Injection comes before initViews, which reads the annotated views.
        ViewInjector.inject(this, this);
        initViews();
    }

    private void initViews() {

        titleView.setText(R.string.sign_intro_title);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name serves as the page name and matches the call in onPause, so each
        // start has an end.
        PageTracker.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, getClass().getSimpleName());
    }
}
