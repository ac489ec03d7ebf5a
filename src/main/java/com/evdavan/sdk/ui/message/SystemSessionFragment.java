/*
 * Shows the messages of one system session read from the local database, with refresh and
 * load-more turned off. The session comes from the "session" argument. onInitRequest loads its
 * messages in the background and only then builds and attaches the adapter. The title's right
 * button opens SystemMessageFragment with the same session, and onDestroy saves the session back
 * to the database.
 */
package com.evdavan.sdk.ui.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

public class SystemSessionFragment extends BaseFragment2 {

    @ViewId(name = "lib_system_message_listview", type = "id")
    RefreshListView listView;

    /**
     * Stays null until the database load finishes.
     */
    SystemMessageAdapter adapter;

    SystemSession session;

    List<SystemMessage> messages;

    @Override
    protected View onInitView(View view) {
        View contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_system_message"), null);
        ViewInjector.inject(this, contentView);
        // The whole list is shown at once, so neither pull-to-refresh nor load-more applies.
        listView.setRefreshEnable(false);
        listView.setHasMore(false);
        return contentView;
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            session = getArguments().getParcelable("session");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        // A missing session leaves the title empty and makes the history button do nothing.
        mTitleLayout.setTitle(session == null ? "" : session.getSessionTitle());
        mTitleLayout.setRightText("历史消息");
        mTitleLayout.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(session != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("session", session);
                    switchFragment(SystemMessageFragment.class, bundle);
                }
            }
        });
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        if(session != null) {

            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    // Runs in the background; the list is read in onPostExecute, which AsyncTask
                    // runs on the main thread after this returns.
                    messages = DatabaseHelper.getInstance(mContext).getSessionMessages(mCorePlatform.getAccount(mContext), session);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute((Void) o);
                    adapter = new SystemMessageAdapter(mContext, messages);

                    listView.setAdapter(adapter);
                }

            }.execute();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(session != null) {
            // Without a session argument nothing is written back.
            DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getAccount(mContext), session);
        }
    }
}
