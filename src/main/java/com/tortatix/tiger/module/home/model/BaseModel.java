/*
 * Abstract base for row binders: each fills a view from one GameDetailBaseBean and sends taps to a
 * BaseModelClickInterface.
 */
package com.tortatix.tiger.module.home.model;

import android.view.View;

import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;

public abstract class BaseModel {

    public abstract void setViewData(GameDetailBaseBean data,View host,BaseModelClickInterface clickEvent);

}
