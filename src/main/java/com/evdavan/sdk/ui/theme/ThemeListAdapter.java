/*
 * Renders Theme objects as list rows showing subject, author, a formatted time and a reply count.
 * The adapter keeps its own list of themes, which setThemes replaces wholesale. getView inflates
 * the row layout and finds its views, strings and colors by resource name at run time, resolved
 * against the context's package. A flag fixed at construction decides whether the time column
 * shows the last reply time or the publish time.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavan.sdk.bean.Theme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {

    /**
     * Treats the value as epoch milliseconds, since it goes straight into new Date(long), and
     * formats it with the default locale and time zone, for example "2020-01-31 09:05".
     */
    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
    /**
     * The constructors copy the caller's elements into this list, so later changes to the caller's
     * list are not seen until setThemes is called.
     */
    private List<Theme> themes = new ArrayList<Theme>();

    private Context context;

    /**
     * When true, rows show getLastReplyTime; otherwise they show getPublishTime.
     */
    private boolean lastReplyMode;

    public ThemeListAdapter(Context context, List<Theme> themeList) {
        this.context = context;
        this.themes.addAll(themeList);
    }

    /**
     * The byte's value is ignored; passing any byte selects last-reply mode.
     */
    public ThemeListAdapter(Context context, List<Theme> themeList, byte nothing) {
        this.context = context;
        this.themes.addAll(themeList);
        lastReplyMode = true;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    private int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private Theme getTheme(int index) {
        return themes.get(index);
    }

    private int getResourceColor(String name, String type) {
        return context.getResources().getColor(
                context.getResources().getIdentifier(name, type, context.getPackageName()));
    }

    /**
     * Clears before adding, so the rows exactly mirror themeList, and then asks the list view to
     * redraw.
     */
    public final void setThemes(List<Theme> themeList) {
        themes.clear();
        themes.addAll(themeList);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {

        return themes.size();
    }

    @Override
    public final Object getItem(int position) {
        return getTheme(position);
    }

    @Override
    public final long getItemId(int position) {

        // Ids are just positions, so they are not stable across setThemes calls.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as a tag, which saves repeating the name
        // lookups and findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    getResourceId("lib_theme_list_item", "layout"), null);
            holder = new ViewHolder();
            holder.commentCountView = (TextView) convertView.findViewById(getResourceId(
                    "lib_comment_num", "id"));
            holder.publisherView = (TextView) convertView.findViewById(getResourceId(
                    "lib_publishname", "id"));
            holder.timeView = (TextView) convertView.findViewById(getResourceId("lib_publish_time",
                    "id"));
            holder.titleView = (TextView) convertView.findViewById(getResourceId("lib_theme_title",
                    "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Theme theme = getTheme(position);
        // The localized reply label and the count are joined with two spaces, for example "label
        // 12".
        holder.commentCountView.setText(context.getResources().getString(
                getResourceId("lib_reply", "string"))
                + "  " + theme.getReplies());
        holder.publisherView.setText(theme.getAuthor());
        if (lastReplyMode) {
            holder.timeView.setText(" / " + formatTime(theme.getLastReplyTime()));
        } else {
            holder.timeView.setText(" / " + formatTime(theme.getPublishTime()));
        }
        holder.titleView.setText(theme.getSubject());
        // Only a highlight value of exactly 1 gets the highlight color; every other value gets the
        // normal title color.
        if (theme.getHighlight() == 1) {
            holder.titleView.setTextColor(getResourceColor("lib_title_highlight", "color"));
        } else {
            holder.titleView.setTextColor(getResourceColor("lib_title_not_highlight", "color"));
        }
        return convertView;
    }

    static final class ViewHolder {
        private TextView titleView;

        private TextView publisherView;
        private TextView timeView;
        private TextView commentCountView;
    }
}
