/*
 * Binds a list of Game objects to rows showing icon, name and status, and opens
 * GameDetailActivity2 with the tapped game. Rows are recycled through a ViewHolder kept in each
 * view's tag and filled by annotation injection when the row is first inflated.
 */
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

public final class GameListAdapter
        extends BaseAdapter {
    private Context context;
    private List<Game> games;

    public GameListAdapter(final Context context, final List<Game> games) {
        this.context = context;
        this.games = games;
    }

    public final int getCount() {
        // A null list reports zero rows, which keeps the list view from asking for any item.
        return (this.games == null) ? 0 : this.games.size();
    }

    public final Object getItem(final int position) {
        return this.games.get(position);
    }

    public final long getItemId(final int position) {
        // The position doubles as the id, so ids do not stay attached to a game when the list
        // changes.
        return position;
    }

    public final View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        View itemView = convertView;
        // Only a fresh row is inflated and injected; a recycled convertView already carries its
        // holder in the tag.
        if (convertView == null) {
            itemView = LayoutInflater.from(this.context).inflate(ResourceUtil.getResourceId(this.context, "lib_item_game", "layout"), null);
            final ViewHolder viewHolder = new ViewHolder();
            ViewInjector.inject(viewHolder, itemView);
            itemView.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) itemView.getTag();
        final Game game = this.games.get(position);
        // The placeholder is set before the icon request, so a recycled row is reset instead of
        // keeping the previous game's picture.
        holder.avatarView.setImageResource(ResourceUtil.getResourceId(context, "lib_account_mygame", "drawable"));
        ImageLoader2.getInstance(this.context).displayHeadImageWithAdapter(holder.avatarView, game.getIcon(), this);
        holder.nameView.setText(game.getName());
        holder.statusView.setText(game.getStatus());
        // A new listener is attached on every bind so it captures this position's game, not the
        // one the recycled row last showed.
        itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                final Intent intent = ActivityContainer.createIntent(GameListAdapter.this.context, GameDetailActivity2.class);
                // The cast requires Game to implement Parcelable; otherwise the click fails with a
                // ClassCastException.
                intent.putExtra("extraGame", (android.os.Parcelable) game);
                GameListAdapter.this.context.startActivity(intent);
            }
        });
        return itemView;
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
