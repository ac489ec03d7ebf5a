/*
 * Lists the Notice and AppState entity classes for OrmLite's configuration utility to process.
 */
package com.tortatix.push.db;

import com.brimemex.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.tortatix.push.bean.AppState;
import com.tortatix.push.bean.Notice;

//OrmLite 配置所需的实体类
public class DatabaseConfigUtil extends OrmLiteConfigUtil{
	public static Class<?>[] entityClasses = new Class[] {	
		Notice.class,
		AppState.class,
	};
}
