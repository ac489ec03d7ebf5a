package com.evdavan.sdk.ui.game;

import com.evdavan.sdk.bean.Game;

/**
 * A game's page (a fragment despite its name), opened with "extraGame": its web address in the
 * SDK's browser, titled with its name.
 */
public class GameDetailActivity2 extends GameSupportWebviewFragment {

    @Override
    protected void onInitData() {
        Game game = getArguments() == null ? null : (Game) getArguments().getParcelable("extraGame");
        if (game != null) {
            getArguments().putString("extra_url_to_load", game.getUrl());
        }
        super.onInitData();
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(showLogo);
        Game game = getArguments() == null ? null : (Game) getArguments().getParcelable("extraGame");
        if (game != null && mTitleLayout != null) {
            mTitleLayout.setTitle(game.getName());
        }
    }
}
