package com.tortatix.tiger.module;

import android.support.v4.app.FragmentActivity;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewInject;

@ViewInject(layoutId = R.layout.activity_main_tab)
public class MainTabActivityOld extends FragmentActivity
{

}
