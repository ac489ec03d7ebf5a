/*
 * Backs the assignment ListView. It inflates a row per item, caching the row's views in an
 * injected ViewHolder attached as the view tag. Each row can show a group heading, styles itself
 * by finished state, and displays the task name, growth value and reward. The fragment builds a
 * new adapter instead of mutating this one's list.
 */
package com.evdavan.sdk.ui.assignment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Assignment;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

public final class AssignmentAdapter extends BaseAdapter {

    private List<Assignment> items;

    private Context context;

    /**
     * Keeps the caller's list reference as given. The fragment replaces the whole adapter when new
     * data arrives.
     */
    AssignmentAdapter(Context context, List<Assignment> items) {
        this.context = context;
        this.items = items;
    }

    private static final class ViewHolder {
        @ViewId(name = "lib_assignment_content", type = "id")
        private RelativeLayout contentLayout;

        @ViewId(name="mark_detail_up", type="id")
        private LinearLayout upDetail;

        @ViewId(name="mark_detail_common", type="id")
        private LinearLayout commonDetail;

        @ViewId(name="line", type="id")
        private View divider;
        @ViewId(name="mark_layout", type="id")
        private View markLayout;

        @ViewId(name="mark", type="id")
        private TextView markText;

        @ViewId(name="lib_content", type="id")
        private TextView titleText;

        @ViewId(name="lib_level_numbers", type="id")
        private TextView levelText;

        @ViewId(name="lib_gift_value", type="id")
        private TextView giftText;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Uses the list position as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a fresh row: inflate, inject, and store the holder as the tag.
        // Recycled rows reuse the tagged holder, so each property must be set again below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "lib_item_assignment", "layout"), null);
            viewHolder = new ViewHolder();
            ViewInjector.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Assignment assignment = items.get(position);

        // isShowMark is set by the fragment on the first item of each group. That item shows the
        // group heading and hides its top divider.
        if (assignment.isShowMark()) {
            viewHolder.markLayout.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
            // Only taskCid 1 and 2 set the heading text and choose which detail strip is visible.
            // INVISIBLE keeps the hidden strip's space.
            switch ((int)assignment.getTaskCid()) {
                case 1:
                    viewHolder.markText.setText(ResourceUtil.getString(context, "lib_up_assignment_record"));
                    viewHolder.upDetail.setVisibility(View.VISIBLE);
                    viewHolder.commonDetail.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    viewHolder.markText.setText(ResourceUtil.getString(context, "lib_common_assignment_record"));
                    viewHolder.upDetail.setVisibility(View.INVISIBLE);
                    viewHolder.commonDetail.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            viewHolder.markLayout.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }


        // Both branches set padding, drawables and colors because a recycled row may still carry
        // the other state's styling. Unfinished rows get 36dp left padding, no title icon and grey
        // text. Finished rows get 15dp padding, a left icon and dark text.
        if (!assignment.isFinished()) {
            viewHolder.contentLayout.setPadding(DensityUtil2.dpToPx(context, 36), 0, DensityUtil2.dpToPx(context, 15), 0); // left, top, right, bottom
            viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.titleText.setTextColor(Color.parseColor("#999999"));
            viewHolder.levelText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResourceUtil.getResourceId(context, "lib_grow_finish", "drawable")), null); // left, top, right, bottom
            viewHolder.levelText.setTextColor(Color.parseColor("#999999"));
            viewHolder.giftText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResourceUtil.getResourceId(context, "lib_gift_finish", "drawable")), null); // left, top, right, bottom
        } else {
            viewHolder.contentLayout.setPadding(DensityUtil2.dpToPx(context, 15), 0, DensityUtil2.dpToPx(context, 15), 0); // left, top, right, bottom
            viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(ResourceUtil.getResourceId(context, "lib_assignment_finish", "drawable")), null, null, null);
            viewHolder.titleText.setTextColor(Color.parseColor("#242424"));
            viewHolder.levelText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResourceUtil.getResourceId(context, "lib_grow", "drawable")), null);
            viewHolder.levelText.setTextColor(Color.parseColor("#242424"));
            viewHolder.giftText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResourceUtil.getResourceId(context, "lib_gift", "drawable")), null);
        }

        viewHolder.titleText.setText(assignment.getTaskName());
        // For example, growValue 5 with taskCid 2 shows "+5/天"; with taskCid 1 it shows "+5".
        viewHolder.levelText.setText("+" + assignment.getGrowValue()+ (assignment.getTaskCid() == 2 ? "/天" : ""));
        viewHolder.giftText.setText("+" + assignment.getRedPacket());
        // A zero red packet hides the gift text but keeps its space, so the columns stay aligned.
        viewHolder.giftText.setVisibility(assignment.getRedPacket() == 0 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
