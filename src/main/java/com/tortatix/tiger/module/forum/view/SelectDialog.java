/*
 * A dialog that lists the given strings in a ListView. Tapping a row stores its position, reports
 * it to the registered listener and closes the dialog. show() resizes the window each time to 80%
 * of the shorter screen side and centers it, so the width is the same in portrait and landscape.
 */
package com.tortatix.tiger.module.forum.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.tiger.R;

import java.util.ArrayList;

public class SelectDialog extends Dialog {
    private Context mContext;
    /**
     * Filled once in the constructor; the adapter reads rows from this list.
     */
    private ArrayList<String> mTextList = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Position of the row tapped last.
     */
    private int mSelectItemPositionIndex;

    public SelectDialog(Context context, String[] textArray) {
        super(context, R.style.Dialog);
        mContext = context;
        final int len = textArray.length;
        // Copies the array so that later changes to the caller's array do not alter the rows.
        for(int i = 0; i < len; i++) {
            mTextList.add(textArray[i]);
        }

        initView();
    }

    public void initView() {
        ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.view_common_dialog_select, null);
        listView.setAdapter(new SelectListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                mSelectItemPositionIndex = position;
                // The listener is called without a null check, so setOnItemSelectedListener must
                // be called before the user can tap a row.
                mOnItemSelectedListener.onItemSelected(position);
                dismiss();
            }
        });
        setContentView(listView);
    }

    @Override
    public void show() {
        // 重新适配屏幕大小
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Takes the shorter side; for example, a 1080x1920 screen gives 1080, and the dialog
        // becomes 864 pixels wide.
        int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        params.width = (int) (width * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        super.show();
    }

    private class SelectListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTextList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTextList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Inflates a row only when there is no recycled view; otherwise it reuses the recycled
            // TextView and only resets its text.
            if(convertView == null) {
                tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_textview, null, false);
            } else {
                tv = (TextView) convertView;
            }
            tv.setText(mTextList.get(position));
            return tv;
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        mOnItemSelectedListener = l;
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(int index);
    }
}
