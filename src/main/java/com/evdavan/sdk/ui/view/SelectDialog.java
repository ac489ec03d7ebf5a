package com.evdavan.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdavan.sdk.common.ResourceUtil;

/**
 * A dialog listing choices (lib_dialog_select's "lib_select_list"); a tap reports the index and
 * closes it.
 */
public class SelectDialog extends Dialog {
    public interface LibOnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Context context;
    private final String[] items;
    private LibOnItemSelectedListener listener;

    public SelectDialog(Context context, String[] items) {
        super(context, ResourceUtil.getResId(context, "LibDialog", "style"));
        this.context = context;
        this.items = items;
        initView();
    }

    public void initView() {
        View view = getLayoutInflater().inflate(ResourceUtil.getResId(context, "lib_dialog_select", "layout"), null);
        ListView listView = (ListView) view.findViewById(ResourceUtil.getResId(context, "lib_select_list", "id"));
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemSelectedListener(LibOnItemSelectedListener listener) {
        this.listener = listener;
    }
}
