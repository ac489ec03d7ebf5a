package com.evdavan.sdk.ui.center;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.game.GameDetailActivity2;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

/**
 * Adapter for Game rows. Tapping a row opens the game detail screen with that Game as "extraGame".
 */
public final class GameListAdapter
        extends BaseAdapter {
    private Context context;
    private List<Game> games;

    public GameListAdapter(final Context context, final List<Game> games) {
        this.context = context;
        this.games = games;
    }

    public final int getCount() {
        // A null list counts as empty. getItem and getView still index the list directly.
        return (this.games == null) ? 0 : this.games.size();
    }

    public final Object getItem(final int n) {
        return this.games.get(n);
    }

    /**
     * The position doubles as the item id.
     */
    public final long getItemId(final int n) {
        return n;
    }

    public final View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        View inflate = convertView;
        // Row views are reused. The holder is built only on first inflation and kept as the view's
        // tag.
        if (convertView == null) {
            inflate = LayoutInflater.from(this.context).inflate(ResourceUtil.getResourceId(this.context, "lib_item_game", "layout"), null);
            final ViewHolder viewHolder = new ViewHolder();
            ViewInjector.inject(viewHolder, inflate);
            inflate.setTag(viewHolder);
        }
        final ViewHolder viewHolder2 = (ViewHolder) inflate.getTag();
        final Game game = this.games.get(position);
        // The placeholder is set first so a recycled row does not keep the previous game's icon
        // while the new one loads.
        viewHolder2.avatarView.setImageResource(ResourceUtil.getResourceId(context, "lib_account_mygame", "drawable"));
        ImageLoader2.getInstance(this.context).displayHeadImageWithAdapter(viewHolder2.avatarView, game.getIcon(), this);
        viewHolder2.nameView.setText(game.getName());
        viewHolder2.statusView.setText(game.getStatus());
        // The listener is set on every bind, so a recycled row opens the game it now shows, held
        // in the final local.
        inflate.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                final Intent value = ActivityContainer.createIntent(GameListAdapter.this.context, GameDetailActivity2.class);
                value.putExtra("extraGame", (android.os.Parcelable) game);
                GameListAdapter.this.context.startActivity(value);
            }
        });
        return inflate;
    }

    private final class ViewHolder {
        @ViewId(type = "id", name = "lib_game_avatar")
        private ImageView avatarView;
        @ViewId(type = "id", name = "lib_game_name")
        private TextView nameView;
        @ViewId(type = "id", name = "lib_game_status")
        private TextView statusView;

        private ViewHolder() {
        }
    }
}
