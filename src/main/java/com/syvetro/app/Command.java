/*
 * Base for an action run against an activity and the view that triggered it. Execute calls
 * OnPreExecute, and only if that returns true does it call OnExecute and then OnPostExecute.
 * Subclasses supply OnExecute and the two names, and may record string key/value info for callers
 * to read back.
 */
package com.syvetro.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

public abstract class Command<Param> {
    public enum Action {
        Tap,
    }

    private Activity mContext;
    private View mSender;
    private Action mAction;
    private HashMap<String, String> mInfo;

    public Command(Activity context, View sender, Action action) {
        this.mContext = context;
        this.mSender = sender;
        this.mAction = action;
        mInfo = new HashMap<String, String>();
    }

    protected final void Execute(Param... params) {
        if (OnPreExecute(mContext, mSender, mAction, params)) {
            OnExecute(mContext, mSender, mAction, params);
            OnPostExecute(mContext, mSender, mAction, params);
        }
        // The activity and view are dropped after the run, so the command stops holding them; a
        // second Execute would pass nulls to the hooks.
        mContext = null;
        mSender = null;
    }

    /**
     * Null or empty keys are ignored, and a repeated key replaces the earlier value in the same
     * map that getCommandInfo hands out.
     */
    protected final void addCommandInfo(String key, String obj) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mInfo.put(key, obj);
    }

    public final HashMap<String, String> getCommandInfo() {
        return mInfo;
    }

    public abstract String getName();

    public abstract String getDisplayName();

    protected boolean OnPreExecute(Activity context, View sender, Action action, Param... params) {
        return true;
    }

    protected abstract void OnExecute(Activity context, View sender, Action action,
            Param... params);

    protected void OnPostExecute(Activity context, View sender, Action action, Param... params) {

    }
}
