/*
 * Shows a full-screen popup for one sign-in award day in one of three modes chosen by
 * myAward.kind: received (one award row plus a button that opens the welfare list), unreceived, or
 * cannot receive (both show a horizontal list of awards). The constructor inflates the layout,
 * binds the annotated fields, fills the list and texts, and attaches click handlers, all before
 * showAtLocation is called. Tapping a list item opens a ShowBigPrizePopWindow anchored to the view
 * last passed to showAtLocation. The buttons close the popup and then call the refresh callback if
 * one was set.
 */
package com.tortatix.tiger.module.person.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.HorizontalListView;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.person.bean.MyAwardDayInfo;
import com.tortatix.tiger.module.person.bean.MyAwardInfo;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;

public class SignAwardPopWindow implements View.OnClickListener{

    /**
     * These fields are filled by ViewMappingUtils.mapView from the inflated content view, so they
     * are null until the constructor has run that call.
     */
    @ViewMapping(id = R.id.award_pop_title)
    private TextView popTitle;
    @ViewMapping(id = R.id.award_pop_intro)
    private TextView popIntro;
    @ViewMapping(id = R.id.award_list)
    private HorizontalListView listView;
    @ViewMapping(id = R.id.get_award_button)
    private TextView awardBtn;
    @ViewMapping(id = R.id.sign_dismiss_btn)
    private TextView dismissBtn;
    @ViewMapping(id = R.id.per_award_icon)
    private ImageView awardIcon;
    @ViewMapping(id = R.id.per_award_intro)
    private TextView awardIntro;
    @ViewMapping(id = R.id.award_recieved_item)
    private RelativeLayout awardRecievedItem;
    
    private PopupWindow mPopWindow;
    private Activity mActivity;
    private MyAwardDayInfo myAward;
    private View rootView;
    /**
     * Created once in initViews and reused if initViews runs again.
     */
    private HorilistViewAdapter mAdapter;
    /**
     * Holds the detail popup from the latest item tap; each tap replaces it.
     */
    private ShowBigPrizePopWindow mShowBigPrizePopWindow;
    /**
     * The item click listener reads mCallBack when the tap happens, so a callback set after
     * construction still reaches the detail popup.
     */
    public void setCallBack(MySignInfoListActivity.RefreshTicketAndViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private MySignInfoListActivity.RefreshTicketAndViewCallBack mCallBack;
    private ImageLoader mImageLoader;
    int tempPosition = 0;
    
    public SignAwardPopWindow(Activity activity, MyAwardDayInfo myAward) {
        mActivity = activity;
        this.myAward = myAward;
        View contentView = View.inflate(activity, R.layout.view_person_sign_award_pop,
                null);
        // Must run before initViews, which dereferences every mapped field.
        ViewMappingUtils.mapView(this, contentView);        
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
        attachViewActions();
        mPopWindow.setContentView(contentView);
        // Touches outside do not dismiss the popup; only the two buttons close it.
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setTouchable(true);
        Drawable dw = activity.getResources().getDrawable(R.drawable.sign_award_pop_bg);
        mPopWindow.setBackgroundDrawable(dw);
    }

    
    private void initViews() {
        if (mAdapter == null) {
            mAdapter = new HorilistViewAdapter(mActivity, this);
        }
        listView.setAdapter(mAdapter);
        mAdapter.setData(myAward.awardList);
        mAdapter.setDays(myAward.awardDay);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Passes myAward.kind so the detail popup knows the award state, and rootView as
                // its anchor; rootView stays null until showAtLocation has been called on this
                // popup.
                MyAwardInfo mAward = (MyAwardInfo) parent.getAdapter().getItem(position);
                mShowBigPrizePopWindow = new ShowBigPrizePopWindow(mActivity, mAward, myAward.kind, rootView);
                mShowBigPrizePopWindow.showAtLocation(0, 0);
                mShowBigPrizePopWindow.setOutSidePop(SignAwardPopWindow.this);
                if (mCallBack != null) {
                    mShowBigPrizePopWindow.setCallBack(mCallBack);
                }
            }
        });
        // The tag records the mode for onClick: "1" is unreceived, "2" is received, "3" is cannot
        // receive. The received case reads awardList.get(0), so that list must not be empty.
        switch (myAward.kind) {
        case MySignInfoListActivity.AWARD_RECEIVED:
            awardBtn.setTag("2");
            updateViewForCheckAward(myAward.awardList.get(0));
            break;
        case MySignInfoListActivity.AWARD_UN_RECEIVED:
            awardBtn.setTag("1");
            awardBtn.setText(mActivity.getString(R.string.close));
            popTitle.setText(mActivity.getString(R.string.sign_award_select_title_tip,
                    myAward.awardDay));
            popIntro.setText(mActivity.getString(R.string.sign_award_select_detail_tip));
            break;
        case MySignInfoListActivity.AWARD_CNOT_RECEIVE:
            awardBtn.setTag("3");
            awardBtn.setText(mActivity.getString(R.string.close));
            popTitle.setText(mActivity.getString(R.string.sign_award_select_title_tip_1,
                    myAward.awardDay));
            popIntro.setText(mActivity.getString(R.string.sign_award_select_detail_tip));
            break;
        }
        awardRecievedItem.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void attachViewActions() {
        awardBtn.setOnClickListener(this);
        dismissBtn.setOnClickListener(this);
    }
    
    /**
     * Stores the parent as the anchor for later detail popups; any exception from showing is
     * logged and not rethrown.
     */
    public void showAtLocation(View parent, int x, int y) {
        if (null != mPopWindow) {
            try {
                rootView = parent;
                mPopWindow.showAtLocation(parent, Gravity.CENTER, x, y);
            } catch (Exception e) {
                Log.e("SignAwardPopWindow", e.getMessage());
            }
            
        }
    }
    
    /**
     * Reports only the most recent detail popup, and false if no item has been tapped.
     */
    public boolean isPrizdPopShowing() {
        if (mShowBigPrizePopWindow != null) {
            return mShowBigPrizePopWindow.isShowing();
        }
        return false;
    }
    
    public void dismissPrizePop() {
        if (mShowBigPrizePopWindow != null) {
            mShowBigPrizePopWindow.dismiss();
        }
    }
    
    public boolean isShowing() {
        if (null == mPopWindow) {
            return false;
        }
        return mPopWindow.isShowing();
    }

    /**
     * Nulls mPopWindow after dismissing, so afterwards isShowing returns false and showAtLocation
     * does nothing; showing it again needs a new instance.
     */
    public void dismiss() {
        if (null != mPopWindow && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_award_button:
            if (null != awardBtn) {
                // Only tag "2" opens the welfare list before dismissing; the refresh callback
                // below runs whatever the tag is.
                if ("1".equals(awardBtn.getTag())) {
                    dismiss();
                } else if ("2".equals(awardBtn.getTag())) {
                    startWelfareActivity();
                    dismiss();
                } else if ("3".equals(awardBtn.getTag())) {
                    dismiss();
                }
            }
            if (mCallBack != null) {
                //关闭弹窗后,刷新页面数据的展示
                mCallBack.refreshAllView();
            }
        break;
        case R.id.sign_dismiss_btn:
            dismiss();
            if (mCallBack != null) {
                //关闭弹窗后,刷新页面数据的展示
                mCallBack.refreshAllView();
            }
            break;
        }
    }

    private void startWelfareActivity() {
        Intent intent = MyWelfareListActivity.getStartIntent(mActivity.getApplicationContext());
        mActivity.startActivity(intent);
    }
    
    /**
     * Fills the single received-award row. For awardType 3 it shows the default avatar and the
     * ticket count; for any other type it loads the icon with a placeholder and shows the award
     * name.
     */
    private void updateViewForCheckAward(MyAwardInfo mMyAward) {
        popTitle.setText(mActivity.getString(R.string.sign_award_received_tip));
        popIntro.setText(mActivity.getString(R.string.sign_award_received_detail_tip));
        awardBtn.setText(mActivity.getString(R.string.sign_award_check_welfare_btn_tip));
        if (mMyAward.awardType == 3) {
            awardIcon.setBackgroundResource(R.drawable.icon_default_avatar);
            awardIntro.setText(mActivity.getString(R.string.sign_award_received_number_tip,
                    mMyAward.ticketCount));
        } else {
            mImageLoader = new ImageLoader.Builder()
            .placeHolder(R.drawable.loading_default_image).build();
            ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                    awardIcon, mMyAward.icon);
            awardIntro.setText(mMyAward.name);
        }
        
        awardRecievedItem.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        awardBtn.setTag("2");
    }
    
    /**
     * Adapts the award list held by the popup. The setters do not notify the list, so data must be
     * set before the list lays out, as initViews does.
     */
    public class HorilistViewAdapter extends BaseAdapter{

        private ArrayList<MyAwardInfo> mData = null;
        private View.OnClickListener onClick;
        private Activity mActivity;
        private int days;
        
        public HorilistViewAdapter(Activity activity, View.OnClickListener onClick) {
            mActivity = activity;
            this.onClick = onClick;
        }
        public void setDays (int days) {
            this.days = days;
        }
        public void setData(ArrayList<MyAwardInfo> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            // A null or empty list yields no rows.
            if (null == mData || mData.size() == 0) {
                return 0;
            }
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing: with 3 items, position 3 fails
            // 3 - 1 < 3 and returns null.
            if (null == mData || mData.size() == 0 || mData.size() - 1 < position) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored under the layout id as a keyed tag, so a recycled row reuses
            // its looked-up child views.
            if (convertView == null) {
                convertView =  View.inflate(mActivity,
                        R.layout.item_person_sign_award_pop_listview, null);
                ViewHolder holder = new ViewHolder();
                holder.perAwardLayout = (RelativeLayout) convertView.findViewById(R.id.award_all);

                holder.perAwardIcon = (ImageView) convertView.findViewById(R.id.per_award_icon);
                holder.perAwardIntro = (TextView) convertView.findViewById(R.id.per_award_intro);
                convertView.setTag(R.layout.item_person_sign_award_pop_listview, holder);
            }
            ViewHolder holder = (ViewHolder) convertView
                    .getTag(R.layout.item_person_sign_award_pop_listview);
            holder.mAward = (MyAwardInfo) getItem(position);
            if (null == holder.mAward) {
                return null;
            }
            // Writes the popup's day count onto the shared award object each time the row is
            // bound.
            holder.mAward.days = days;
            setContent(position, holder, convertView);
            return convertView;
        }

        private void setContent(int position, ViewHolder holder, View convertView) {
            // Types 1 and 2 load the icon and show the name. Type 3 loads the bundled ticket
            // drawable with no URL, and only when icon is non-null, then shows the ticket count.
            // Other types leave a recycled row's previous content in place.
            switch(holder.mAward.awardType) {
            case 1:
                 if (null != holder.mAward.icon) {
                     ImageLoader mImageLoader = new ImageLoader.Builder()
                         .placeHolder(R.drawable.award_loading_default_image).build();
                     ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                             holder.perAwardIcon, holder.mAward.icon, 2);
                 }
                 if (null != holder.mAward.name) {
                     holder.perAwardIntro.setText(holder.mAward.name);
                 }
                 break;
            case 2:
                 if (null != holder.mAward.icon) {
                     ImageLoader mImageLoader = new ImageLoader.Builder()
                         .placeHolder(R.drawable.award_loading_default_image).build();
                     ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                             holder.perAwardIcon, holder.mAward.icon, 2);
                 }
                 if (null != holder.mAward.name) {
                     holder.perAwardIntro.setText(holder.mAward.name);
                 }
                 break;
            case 3:
                 if (null != holder.mAward.icon ) {
                     ImageLoader mImageLoader = new ImageLoader.Builder()
                         .placeHolder(R.drawable.award_loading_default_image).imgRes(R.drawable.award_ticket).build();
                     ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader,
                             holder.perAwardIcon, null, 2);
                 }
                 holder.perAwardIntro.setText(mActivity.getString(
                         R.string.sign_award_received_number_tip, holder.mAward.ticketCount));
                 break;
            }
            // Returning false leaves the touch unconsumed, so the list's item click handling still
            // sees it.
            holder.perAwardLayout.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        
        public class ViewHolder {
            RelativeLayout perAwardLayout;
            ImageView perAwardIcon;
            TextView perAwardIntro;
            MyAwardInfo mAward;
        }
    }
}
