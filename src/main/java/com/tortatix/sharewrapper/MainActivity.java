/*
 * Demo screen that initialises ShareSDK and loads its layout. Tapping the test text view opens a
 * ShareHelper share dialog for a fixed link, image, body and title, limited to QZone and
 * TencentWeibo.
 */
package com.tortatix.sharewrapper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.tortatix.tiger.sharewarpper.common.ShareHelper;

import java.util.ArrayList;

public class MainActivity extends Activity {

    TextView testView;
    public static String imageUrl = "http://f1.sharesdk.cn/imgs/2014/05/21/oESpJ78_533x800.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ShareSDK is initialised before any share dialog can be opened from the click handler.
        ShareSDK.initSDK(this);

        setContentView(R.layout.activity_main);

        testView = (TextView) findViewById(R.id.test);

        testView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        // Platforms are passed by name as strings; only these two appear in the dialog.
        ArrayList<String> shareList = new ArrayList<String>();
        shareList.add("QZone");
        shareList.add("TencentWeibo");
        new ShareHelper.ShareBuilder(getActivity(), "www.baidu.com", imageUrl, "这是测试哦", "测试").setPlatforms(shareList).show();
    }

    /**
     * Gives the anonymous listener's caller a plain Activity reference; it is just this.
     */
    public Activity getActivity() {
        return this;
    }

}
