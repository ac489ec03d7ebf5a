/*
 * Backs a checkable list of welfare gift entries, each row showing an icon, a name, a key code, a
 * copy button when the entry has a key to show, and a checkbox that is visible only in edit mode.
 * The checked state lives in each MyWelfareInfo item rather than in the views, so getView rebinds
 * every row from the data, and setEditMode and chooseAll change state and then call
 * notifyDataSetChanged. When a checkbox toggle leaves every item in the same state, the adapter
 * calls back into the hosting MyWelfareListActivity to update its select-all button. The
 * constructor's Context must therefore be that activity, since it is also cast to Activity for
 * image loading.
 */
package com.tortatix.tiger.module.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.person.MyWelfareListActivity;
import com.tortatix.tiger.module.person.bean.MyWelfareInfo;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;

/**
 * 我的礼包列表适配器
 */
public class MyPrizeListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<MyWelfareInfo> mMyPrizeData;
    private ImageLoader mImageLoader;
    private boolean isEdited = false;
    private Context mContext;
    /**
     * Computed once when the class loads, this flag picks which of the two clipboard manager
     * classes the copy click uses.
     */
    private static boolean HONEYCOMB_AND_AFTER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public MyPrizeListAdapter(Context context, ArrayList<MyWelfareInfo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mMyPrizeData = data;
        mContext = context;
        // A single loader with a placeholder drawable is built per adapter and reused for every
        // row's icon.
        mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();
    }

    @Override
    public Object getItem(int id) {
        return mMyPrizeData.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getCount() {
        return mMyPrizeData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View newView = convertView;
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            newView = mInflater.inflate(R.layout.item_my_cdkeys_list, null);
            viewHolder.prizeLogo = (ImageView) newView.findViewById(R.id.myprize_item_cdkey_icon);
            viewHolder.prizeName = (TextView) newView.findViewById(R.id.myprize_item_cdkey_name);
            viewHolder.prizeKeyCode = (TextView) newView.findViewById(R.id.myprize_item_cdkey_detail);
            viewHolder.priceCopyIcon = (TextView) newView.findViewById(R.id.myprize_copy_btn);
            viewHolder.checkBoxLayout = (LinearLayout) newView.findViewById(R.id.my_prize_checkbox_layout);
            viewHolder.checkBox = (CheckBox) newView.findViewById(R.id.my_prize_checkbox);
            newView.setTag(R.id.key_viewHolder, viewHolder);
        } else {
            viewHolder = (ViewHolder) newView.getTag(R.id.key_viewHolder);
        }
        //先设置监听null,以免出现因复用而导致错乱的问题
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        if (isEdited) {
            viewHolder.checkBoxLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBoxLayout.setVisibility(View.GONE);
        }
        // The checkbox is driven only by the item's stored flag. This runs after the old listener
        // was removed, so restoring a recycled row's state cannot write into the item of the
        // position it showed before.
        if (mMyPrizeData.get(position).isChecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.prizeName.setText(mMyPrizeData.get(position).name);
        viewHolder.prizeKeyCode.setText(mMyPrizeData.get(position).keycode);
        // The Context is cast to Activity here, so an adapter built with a non-Activity context
        // throws ClassCastException on the first bind.
        ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, viewHolder.prizeLogo, mMyPrizeData.get(position).icon);
        //先设置屏蔽点击监听,以免复用导致的内容错乱问题
        viewHolder.priceCopyIcon.setOnClickListener(null);
        if (mMyPrizeData.get(position).hasCDkeyToShow()) {
            viewHolder.priceCopyIcon.setVisibility(View.VISIBLE);
            //复制图标
            viewHolder.priceCopyIcon.setTag(mMyPrizeData.get(position));
            viewHolder.priceCopyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyWelfareInfo myPrizeInfo = (MyWelfareInfo) v.getTag();
                    if (myPrizeInfo != null) {
                        // On API 11 and later, android.content.ClipboardManager is used; older
                        // devices get android.text.ClipboardManager. Both put the raw keycode on
                        // the clipboard, and a success toast follows.
                        if (HONEYCOMB_AND_AFTER) {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                    mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(myPrizeInfo.keycode);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(myPrizeInfo.keycode);
                        }
                        ToastManager.getInstance().makeToast(mContext.getString(R.string.welfare_copy_success_tip), false);
                    }
                }
            });
        } else {
            // Rows without a key hide the button, and the listener was already cleared above, so a
            // recycled button keeps no handler from an earlier item.
            viewHolder.priceCopyIcon.setVisibility(View.GONE);
        }
        //选择框点击事件
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("jdoe", "isChecked=" + isChecked);
                mMyPrizeData.get(position).setIsChecked(isChecked);
                selectModeChanged(isChecked);
            }
        });

        newView.setTag(mMyPrizeData.get(position));
        return newView;
    }

    private class ViewHolder {
        ImageView prizeLogo;
        TextView prizeName;
        TextView prizeKeyCode;
        TextView priceCopyIcon;
        CheckBox checkBox;
        LinearLayout checkBoxLayout;
    }

    /**
     * 设置列表编辑模式
     *
     * @param isEdited 是否在编辑状态
     */
    public void setEditMode(boolean isEdited) {
        this.isEdited = isEdited;
        // The refresh makes each visible row re-read isEdited and show or hide its checkbox
        // layout.
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void chooseAll(boolean flag) {
        // Only items whose state differs from flag are changed. For example, with flag true and
        // items [checked, unchecked], only the second flips, isChanged becomes true and the list
        // refreshes. If every item is already checked, nothing is refreshed, and a null list is
        // skipped.
        boolean isChanged = false;
        if (mMyPrizeData != null) {
            for (int i = 0; i < mMyPrizeData.size(); i++) {
                if (mMyPrizeData.get(i).isChecked() == !flag) {//仅当选择标记不同的时候才改变选中标记,方才便于后面刷新数据
                    mMyPrizeData.get(i).setIsChecked(flag);
                    isChanged = true;
                }
            }
        }
        //有数据改变时才去刷新数据
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * 判断是否存在与当前选中状态不同的条目,如果全部一致,则刷新全选按钮状态
     */
    private void selectModeChanged(boolean isChecked) {
        // The method scans for any item whose state differs from the toggle just made. For
        // example, after checking an item when all others are already checked, no differing item
        // is found, so the activity is told to change its select-all button. The cast requires the
        // Context to be a MyWelfareListActivity.
        boolean foundOtherState = false;
        if (isChecked) {
            for (MyWelfareInfo myWelfareInfo : mMyPrizeData) {
                if (!myWelfareInfo.isChecked()) {
                    foundOtherState = true;
                    break;
                }
            }
        } else {
            for (MyWelfareInfo myWelfareInfo : mMyPrizeData) {
                if (myWelfareInfo.isChecked()) {
                    foundOtherState = true;
                    break;
                }
            }
        }
        if (!foundOtherState) {
            ((MyWelfareListActivity) mContext).changeChooseAllButtonState();
        }
    }
}
