package com.brimemex.j256.ormlite.android.apptools;

/**
 * ORMLite OrmLiteConfigUtil（改名包），交由ORMLite 4.48实现
 */
public class OrmLiteConfigUtil extends com.j256.ormlite.android.apptools.OrmLiteConfigUtil {
}
