// Stand-in for Umeng social's global settings com.umeng.socialize.Config (the progress dialog).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
