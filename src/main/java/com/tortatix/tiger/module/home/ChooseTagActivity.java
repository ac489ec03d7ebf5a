/*
 * Shows a screen of tag buttons built from a string list passed in the launching intent, then
 * reports the chosen tag's position over the default EventBus and closes. getLaunchIntent packs
 * the list under TAG_LIST. onInitView sets up the title bar, and setData reads that list back and
 * adds one fixed-size TextView per non-empty tag to the FlowLayout. Tapping a tag posts an
 * UPDATE_TAG event carrying its index, while the return button just finishes.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.FlowLayout;
import com.tortatix.tiger.module.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ViewMapping(id = R.layout.activity_choose_tag)
public class ChooseTagActivity extends BaseActivity {
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.tagLayout)
    private FlowLayout mTagLayout;

    public static final String TAG_INDEX = "tag_index";
    /**
     * Key under which getLaunchIntent stores the tag list and setData reads it back.
     */
    public static final String TAG_LIST = "tag_list";

    /**
     * Tags of at most this many characters get the narrow 75 dp width, and longer ones get 135 dp.
     */
    private static final int SHORT_LENGTH = 5;

    /**
     * Kept as a field so each click handler can map a tapped tag's text back to its position in
     * the list as received, empty entries included.
     */
    private ArrayList<String> mTagList;

    public static Intent getLaunchIntent(Context context, ArrayList<String> tagList) {
        Intent intent = new Intent(context, ChooseTagActivity.class);
        intent.putStringArrayListExtra(TAG_LIST, tagList);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initTitleBar();
        setData();
    }


    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.choose_tag);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }


    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Only the return button is registered with this listener, so the id check is the only
            // dispatch needed.
            if (v.getId() == R.id.top_return) {
                finish();
            }
        }
    };

    private void setData() {
        final Intent intent = getIntent();
        if (intent != null) {
            mTagList = intent.getStringArrayListExtra(TAG_LIST);
            // A missing extra or an empty list leaves the flow layout with no children.
            if (mTagList != null && mTagList.size() > 0) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < mTagList.size(); i++) {
                    // Empty or null entries get no view but keep their slot, so the indices posted
                    // later still match the caller's list.
                    if (TextUtils.isEmpty(mTagList.get(i))) continue;
                    try {
                        // Inflated with no parent, so any layout params from the item XML are
                        // dropped; the explicit params built below supply the size and margins
                        // instead.
                        final TextView tv = (TextView) inflater.inflate(R.layout.layout_tag_item, null);
                        String tag = mTagList.get(i);
                        tv.setText(tag);
                        // Example: a 6-character tag exceeds SHORT_LENGTH and gets 135 dp
                        // converted to pixels, while a 5-character tag gets 75 dp.
                        int width = tag.length() <= SHORT_LENGTH ? LayoutUtils.GetPixelByDIP(getApplicationContext(), 75)
                                : LayoutUtils.GetPixelByDIP(getApplicationContext(), 135);
                        int height = LayoutUtils.GetPixelByDIP(getApplicationContext(), 33);
                        tv.setWidth(width);
                        tv.setHeight(height);
                        tv.setMaxEms(8);// 最大宽度
                        tv.setSingleLine(true);// 单行显示
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                        params.topMargin = LayoutUtils.GetPixelByDIP(getApplicationContext(), 15);
                        params.rightMargin = LayoutUtils.GetPixelByDIP(getApplicationContext(), 10);
                        mTagLayout.addView(tv, params);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index comes from a text lookup, so with duplicate tags the
                                // first match is posted; for example, with list ["", "a", "b"], a
                                // tap on "b" posts 2.
                                EventBus.getDefault().post(new ActionEvent<Integer>(ActionType.UPDATE_TAG, mTagList.indexOf(tv.getText().toString())));
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
