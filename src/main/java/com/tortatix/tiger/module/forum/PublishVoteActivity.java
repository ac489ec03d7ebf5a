/*
 * Collects a poll's settings (option texts, how many options a voter may pick, how long it runs
 * and whether results are visible) and returns them to the calling screen as a Poll in the "poll"
 * result extra. The option rows live in VoteOptionListAdapter, while this activity keeps the
 * allowed pick count in mOptionNumber, bounded by MAX_OPTION_NUMBER and by the adapter's row
 * count. onInitView reads the launch extras and the configured option cap, then builds views,
 * wires listeners and restores a passed-in poll, in that order. insertVote validates the input,
 * fills the Poll and finishes with RESULT_OK, while back and the top return button go through a
 * confirmation dialog.
 */
package com.tortatix.tiger.module.forum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.ShSwitchView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.adapter.VoteOptionListAdapter;
import com.tortatix.tiger.module.forum.bean.Poll;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

@ViewMapping(id = R.layout.activity_publish_vote)
public class PublishVoteActivity extends BaseActivity implements View.OnClickListener {
    @ViewMapping(id = R.id.content)
    private ScrollView mContentLayout;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.add_option)
    private TextView mAddOptionText;

    @ViewMapping(id = R.id.option_plus_image)
    private ImageView mOptionPlusImage;

    @ViewMapping(id = R.id.option_minus_image)
    private ImageView mOptionMinusImage;

    @ViewMapping(id = R.id.option_num_text)
    private TextView mOptionNumberText;

    @ViewMapping(id = R.id.day_edit)
    private EditText mDayEdit;

    @ViewMapping(id = R.id.max_option_text)
    private TextView mMaxOptionText;

    @ViewMapping(id = R.id.option_recyclerView)
    private RecyclerView mOptionRecyclerView;

    @ViewMapping(id = R.id.insert_btn)
    private Button mInsertBtn;

    @ViewMapping(id = R.id.unlimited_check)
    private CheckBox mUnlimitedCheck;

    @ViewMapping(id = R.id.visible_switch)
    private ShSwitchView mVisibleSwitch;

    /**
     * Being static, a value loaded from preferences in onInitView stays in effect for later
     * instances in the same process; it caps the number of option rows and the pick count, and is
     * saved as the poll's max_insert_option.
     */
    private static int MAX_OPTION_NUMBER = 10;

    /**
     * How many options a voter may choose, starting at 1; the plus and minus buttons and the
     * delete listener keep it between 1 and the current row count.
     */
    private int mOptionNumber = 1;

    /**
     * Poll being edited, or null when creating a new one, in which case insertVote creates it.
     */
    private Poll mPoll;

    private VoteOptionListAdapter mVoteOptionListAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private String mFid;

    /**
     * State of the visibility switch, which insertVote stores inverted: on becomes visible 0, off
     * becomes 1.
     */
    private boolean mVisible = false;

    public static Intent getLaunchIntent(Context context, String mFid) {
        Intent intent = new Intent(context, PublishVoteActivity.class);
        intent.putExtra("fid", mFid);
        return intent;
    }

    /**
     * Used to edit an existing poll; it is read back with getSerializableExtra, so the Poll
     * travels serialized and edits apply to a copy held by this activity.
     */
    public static Intent getLaunchIntent(Context context, String mFid, Poll poll) {
        Intent intent = new Intent(context, PublishVoteActivity.class);
        intent.putExtra("fid", mFid);
        intent.putExtra("poll", poll);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mFid = getIntent().getStringExtra("fid");
            mPoll = (Poll) getIntent().getSerializableExtra("poll");
        }
        // When a forum common parameter is stored, its max_poll_option replaces the default cap of
        // 10 before initView displays it.
        if (SharedPreferencesManager.getBBSCommonParam(getApplicationContext()) != null) {
            MAX_OPTION_NUMBER = SharedPreferencesManager.getBBSCommonParam(getApplicationContext()).getMax_poll_option();
        }
        // initView must run first because it creates the adapter that setLastData fills;
        // initListener precedes setLastData so that a restored expiration can uncheck the default
        // unlimited box.
        initView();
        initListener();
        setLastData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                showQuitJudge();
                DfgaUtils.uploadEvent(PublishVoteActivity.this, "lt_faqitoupiao_fanhui");
                break;
            case R.id.add_option:
                addEmptyPollItem();
                break;
            case R.id.option_plus_image:
                // Raises the pick count only while it is below both the cap and the row count,
                // e.g. with 3 rows and a count of 3 this shows the max-choice toast instead.
                if (mOptionNumber < MAX_OPTION_NUMBER && null != mVoteOptionListAdapter && mOptionNumber < mVoteOptionListAdapter.getItemCount()) {
                    mOptionNumber++;
                    mOptionNumberText.setText(String.valueOf(mOptionNumber));
                } else {
                    ToastManager.getInstance().makeToast(getString(R.string.vote_max_chose_info), false);
                }
                break;
            case R.id.option_minus_image:
                // The pick count never drops below 1.
                if (mOptionNumber > 1) {
                    mOptionNumber--;
                    mOptionNumberText.setText(String.valueOf(mOptionNumber));
                } else {
                    ToastManager.getInstance().makeToast(getString(R.string.vote_min_chose_info), false);
                }
                break;
            case R.id.insert_btn:
                insertVote();
                DfgaUtils.uploadEvent(PublishVoteActivity.this, "lt_faqitoupiao_charutoupiao");
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showQuitJudge();
    }

    private void initView() {
        mTopTitleTextView.setText(R.string.publish_vote);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        initVoteRecyclerView();
        mOptionNumberText.setText(String.valueOf(mOptionNumber));
        mDayEdit.setText("1");
        mMaxOptionText.setText(String.valueOf(MAX_OPTION_NUMBER));
        mVisibleSwitch.setOn(mVisible);
    }

    /**
     * The adapter starts with no data; on each row deletion its listener lowers the pick count by
     * one if it now exceeds the rows, e.g. count 3 with 3 rows, delete one, count becomes 2.
     */
    private void initVoteRecyclerView() {
        if (null == mVoteOptionListAdapter) {
            mVoteOptionListAdapter = new VoteOptionListAdapter(this, null, new VoteOptionListAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int position) {
                    if (mOptionNumber > mVoteOptionListAdapter.getItemCount()) {
                        mOptionNumber--;
                        mOptionNumberText.setText(String.valueOf(mOptionNumber));
                    }
                }
            });
        }
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOptionRecyclerView.setLayoutManager(mLinearLayoutManager);
        mOptionRecyclerView.setAdapter(mVoteOptionListAdapter);
        // Turned off so the list scrolls along with the enclosing ScrollView instead of
        // separately.
        mOptionRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initListener() {
        mTopReturnBtn.setOnClickListener(this);
        mAddOptionText.setOnClickListener(this);
        mOptionMinusImage.setOnClickListener(this);
        mOptionPlusImage.setOnClickListener(this);
        mInsertBtn.setOnClickListener(this);
        // The day field is editable only while the unlimited box is unchecked.
        mUnlimitedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDayEdit.setEnabled(false);
                } else {
                    mDayEdit.setEnabled(true);
                }
            }
        });
        // Checking here triggers the listener above, so a new poll starts as unlimited with the
        // day field disabled.
        mUnlimitedCheck.setChecked(true);
        mVisibleSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Keeps mVisible in step with the switch, because insertVote reads the field
                // rather than the switch.
                mVisible = isOn;
                DfgaUtils.uploadEvent(PublishVoteActivity.this, "lt_faqitoupiao_toupiaohoujieguokejian");
            }
        });
    }

    private void setLastData() {
        if (null != mPoll) {
            // When editing, the cap label shows the limit saved in the poll, not the current
            // MAX_OPTION_NUMBER.
            mMaxOptionText.setText(String.valueOf(mPoll.getMax_insert_option()));
            mOptionNumber = mPoll.getMax_option();
            mOptionNumberText.setText(String.valueOf(mOptionNumber));

            // An expiration of -1 means unlimited, matching what insertVote saves; any other value
            // is shown as a day count.
            if (-1 == mPoll.getPollexpiration()) {
                mUnlimitedCheck.setChecked(true);
                mDayEdit.setEnabled(false);
            } else {
                mUnlimitedCheck.setChecked(false);
                mDayEdit.setText(String.valueOf(mPoll.getPollexpiration()));
                mDayEdit.setEnabled(true);
            }
            // A saved visible value of 0 turns the switch on, the inverse of the mapping
            // insertVote uses.
            mVisibleSwitch.setOn(mPoll.getVisible() == 0);
            mVoteOptionListAdapter.notifyDataSetChanged(mPoll.getPolllist());
        } else {
            // A new poll starts with three empty option rows, each subject to the cap check in
            // addEmptyPollItem.
            addEmptyPollItem();
            addEmptyPollItem();
            addEmptyPollItem();
        }
    }

    /**
     * When hasAddVoteInfo reports entered data, leaving needs confirmation through the dialog;
     * otherwise the activity closes at once.
     */
    private void showQuitJudge() {
        if (hasAddVoteInfo()) {
            showAlertDialog("提示", getResources().getString(R.string.drop_edited_info));
        } else {
            finish();
        }
    }

    private void addEmptyPollItem() {
        // Refuses a new row once the adapter holds MAX_OPTION_NUMBER rows and shows the cap in the
        // toast.
        if (mVoteOptionListAdapter.getItemCount() >= MAX_OPTION_NUMBER) {
            ToastManager.getInstance().makeToast(getString(R.string.option_max_count, MAX_OPTION_NUMBER), false);
            return;
        }
        if (null != mVoteOptionListAdapter) {
            mVoteOptionListAdapter.addEmptyPullItem();
        }
    }

    private boolean hasAddVoteInfo() {
        return true;
    }

    /**
     * Checks run in order (empty options, overlong options, duplicates, then day count), and the
     * first failure shows its toast and returns without changing mPoll.
     */
    private void insertVote() {
        if(!mVoteOptionListAdapter.optionContentVerified()){ //判空
            ToastManager.getInstance().makeToast(getString(R.string.please_optimize_option), false);
            return;
        }
        if(mVoteOptionListAdapter.optionLarger50()){ //超50字
            ToastManager.getInstance().makeToast(getString(R.string.option_max_chars), false);
            return;
        }
        if(mVoteOptionListAdapter.hasSameOption()){
            ToastManager.getInstance().makeToast(getString(R.string.option_cannot_same), false);//有相同项
            return;
        }
        // An empty day field counts as 0 days and fails this check.
        if(!mUnlimitedCheck.isChecked()){
            // An empty day field counts as 0 days; otherwise the text is parsed as an integer.
            int days = TextUtils.isEmpty(mDayEdit.getText().toString()) ? 0 : Integer.parseInt(mDayEdit.getText().toString());
            if(days <= 0){
                ToastManager.getInstance().makeToast(getString(R.string.vote_days_min_1), false);
                return;
            }
        }
        if(null == mPoll){
            mPoll = new Poll();
        }
        // The current cap, option texts, pick count and visibility are all written into the same
        // Poll, so an edited poll keeps any fields not set here.
        mPoll.setMax_insert_option(MAX_OPTION_NUMBER);
        mPoll.setPolloption(mVoteOptionListAdapter.getPolloption());
        mPoll.setVisible(!mVisible ? 1 : 0);
        mPoll.setMax_option(mOptionNumber);
        mPoll.setPolllist(mVoteOptionListAdapter.getPollItemList());
        // is_poll and participate_num are reset to 0 each time the poll is saved.
        mPoll.setIs_poll(0);
        mPoll.setParticipate_num(0);
        // Unlimited is saved as -1, and otherwise the entered number of days.
        mPoll.setPollexpiration(mUnlimitedCheck.isChecked() ? -1 : ( TextUtils.isEmpty(mDayEdit.getText().toString()) ? 0 : Integer.parseInt(mDayEdit.getText().toString())));

        // The caller receives the filled Poll under the "poll" key along with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("poll", mPoll);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Used when leaving: the positive button finishes without setting a result, which Android
     * reports to the caller as RESULT_CANCELED, and the negative button only dismisses the dialog;
     * both log an event.
     */
    protected void showAlertDialog(String title, String msg) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        DfgaUtils.uploadEvent(PublishVoteActivity.this, "lt_faqitoupiao_fanhui_queding");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        DfgaUtils.uploadEvent(PublishVoteActivity.this, "lt_faqitoupiao_fanhui_quxiao");
                        break;
                }
            }
        };
        // setCancelable(false) makes the dialog close only through its two buttons, so every exit
        // passes through the listener above.
        new CustomDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.submit), listener)
                .setNegativeButton(getString(R.string.cancel), listener)
                .setCancelable(false)
                .create().show();
    }
}
