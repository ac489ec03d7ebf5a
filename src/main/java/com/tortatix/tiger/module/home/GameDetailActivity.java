/*
 * Hosts GameDetailFragment in a plain container layout and hands it the game's app id and name as
 * fragment arguments. The first creation and onNewIntent each build a fresh fragment and replace
 * whatever fills the activity content. As a result, a new intent shows the new game instead of the
 * old one. getLaunchIntent writes the extras under the same keys the arguments use.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;

@ViewMapping(id = R.layout.container_activity)
public class GameDetailActivity extends BaseActivity {

    /**
     * The same keys name both the intent extras and the fragment arguments.
     */
    public static final String IN_GAME_DETIAL_APP_ID = "IN_GAME_DETIAL_APP_ID";
    public static final String IN_GAME_DETIAL_NAME = "IN_GAME_DETIAL_NAME";

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Copies the app id and name from the current intent (the launch intent, or the last one
        // onNewIntent set) into the fragment's arguments.
        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        final FragmentManager fm = getSupportFragmentManager();
        Bundle b = new Bundle();
        b.putString(IN_GAME_DETIAL_APP_ID, getIntent().getStringExtra(IN_GAME_DETIAL_APP_ID));
        b.putString(IN_GAME_DETIAL_NAME, getIntent().getStringExtra(IN_GAME_DETIAL_NAME));
        fm.beginTransaction()
                .replace(R.id.activity_content,
                        Fragment.instantiate(this, GameDetailFragment.class.getName(), b)).commitAllowingStateLoss();

    }

    /**
     * An app id or name passed as null travels through as a null extra, and then as a null
     * argument.
     */
    public static Intent getLaunchIntent(Context context, String appId, String name) {
        Intent in = new Intent(context, GameDetailActivity.class);
        in.putExtra(GameDetailActivity.IN_GAME_DETIAL_APP_ID, appId);
        in.putExtra(GameDetailActivity.IN_GAME_DETIAL_NAME, name);

        return in;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment is replaced instead of updated, so nothing from the previous game's
        // fragment carries over.
        setIntent(intent);
        final FragmentManager fm = getSupportFragmentManager();
        Bundle b = new Bundle();
        b.putString(IN_GAME_DETIAL_APP_ID, intent.getStringExtra(IN_GAME_DETIAL_APP_ID));
        b.putString(IN_GAME_DETIAL_NAME, intent.getStringExtra(IN_GAME_DETIAL_NAME));
        fm.beginTransaction()
                .replace(R.id.activity_content,
                        Fragment.instantiate(this, GameDetailFragment.class.getName(), b)).commitAllowingStateLoss();
    }
}
