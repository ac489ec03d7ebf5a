/*
 * Shows game search results through FindGamesAdapter and replaces only the hint text used when
 * there are no results with a search-specific string.
 */
package com.tortatix.tiger.module.searchAndRegist.adapter;

import android.app.Activity;
import android.content.Context;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.find.adapter.FindGamesAdapter;
import com.tortatix.tiger.module.find.bean.GameInfo;

import java.util.List;

public class SearchResultAdapter extends FindGamesAdapter {

    private Context mContext;

    public SearchResultAdapter(Activity context, List<GameInfo> gameInfos, int screenWidth) {
        super(context, gameInfos, screenWidth);
        mContext = context;
    }

    @Override
    protected String getNoResultTips() {
        // The string comes from the Activity given to the constructor.
        return mContext.getString(R.string.no_search_result_tips);
    }
}
