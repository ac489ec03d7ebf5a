// Stand-in for PackerNg's helper (com.mcxiaoke.packer.helper.PackerNg), which reads the market
// channel written into the APK signing block. No channel is written here, so the default wins.
package com.mcxiaoke.packer.helper;

import android.content.Context;

public final class PackerNg {
    private PackerNg() {
    }

    public static String getMarket(Context context, String defaultValue) {
        return defaultValue;
    }
}
