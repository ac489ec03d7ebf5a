/*
 * Shows the CD keys of a completed order. The container parent supplies the key list, a WebView
 * renders a tip built from two HTML string resources, and a ListView shows one row per key with a
 * copy button. Link taps in the tip are intercepted: one kind closes the activity and posts a
 * WAYS_TO_CONVERT event on EventBus, another opens customer support, and anything else gets the
 * WebView's default handling. Each copy tap puts the key text on the clipboard, shows a toast and
 * uploads an analytics event.
 */
package com.tortatix.tiger.module.shop.order.success;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.shop.order.bean.KeyWrapper;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.OsVersionUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderResultSucCDKeyFragment extends OrderResultSucContainerFragment {
  private List<KeyWrapper> mKeys;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // getKeyCodeList() may return null, which is why the adapter is attached only when the list is
    // present.
    mKeys = getKeyCodeList();
    View root = inflater.inflate(R.layout.fragment_order_suc_cd_key, container, false);

    //设置遮盖的勾子，让其可以跳转来链接
    WebView tipWeb = (WebView) root.findViewById(R.id.text_suc_tip);
    // The two resources are concatenated into one HTML page; anchor tags in them produce the URLs
    // that the client below intercepts.
    tipWeb.loadDataWithBaseURL(null,getStringRes(R.string.see_key_code_tip) + getStringRes(R.string.order_uni_suc_way), "text/html", "UTF-8", null);
    tipWeb.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL containing the ways_to_convert string finishes the activity and then posts
        // WAYS_TO_CONVERT.
        if (!TextUtils.isEmpty(url) && url.contains(getStringRes(R.string.ways_to_convert))) {
          DfgaUtils.uploadEvent(mActivity, "sc_duihuanjieguo_chakanduihuanfangshi");
          mActivity.finish();
          EventBus.getDefault().post(new ActionEvent<Void>(ActionType.WAYS_TO_CONVERT));
        } else if (!TextUtils.isEmpty(url) && TextUtils.equals(url,getStringRes(R.string.customer_support_url))) {
          Utils.connectCustomSupport(mActivity);
          DfgaUtils.uploadEvent(mActivity, "sc_duihuanjieguo_kefu");
        } else {
          return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true marks the click as handled, so the WebView does not navigate to the URL.
        return true;
      }
    });

    ListView listView = (ListView) root.findViewById(R.id.list_key);
    if (mKeys != null) {
      listView.setAdapter(new CardPassAdapter(mKeys, mActivity));
    }
    return root;
  }

  private static class CardPassAdapter extends BaseAdapter {
    private List<KeyWrapper> mList;
    private Context context;

    public CardPassAdapter(List<KeyWrapper> list, Context context) {
      this.mList = list;
      // Holds the application context rather than the activity, so the adapter and its click
      // listeners do not keep the activity reachable.
      this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
      if (mList == null) {
        return 0;
      } else {
        return mList.size();
      }
    }

    @Override
    public Object getItem(int position) {
      return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // All rows report id 0.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      KeyWrapper item = mList.get(position);
      ViewHolder holder = null;

      // A recycled view without a ViewHolder tag is inflated anew rather than reused.
      if (convertView == null || convertView.getTag() == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_cd_key, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
      }

      holder.cdKeyText.setText(item.keyCode);

      final ViewHolder viewHolder = holder;

      // A fresh listener is set on every bind so it captures this row's holder; it copies the text
      // currently shown in the TextView, not the item field.
      holder.cdKeyBtn.setOnClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          // Chooses the clipboard API by OS level. The content ClipboardManager with ClipData is
          // used when hasHoneycomb() is true, and its setText() when only hasFroyo() is true.
          // Otherwise the older android.text.ClipboardManager is used.
          if (OsVersionUtils.hasFroyo()) {
            ClipboardManager clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String copyText = viewHolder.cdKeyText.getText().toString();
            if (OsVersionUtils.hasHoneycomb()) {
              ClipData data = ClipData.newPlainText("card", copyText);
              clipManager.setPrimaryClip(data);
            } else {
              clipManager.setText(copyText);
            }

          } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(viewHolder.cdKeyText.getText().toString());
          }

          // The toast and event fire after every copy, whichever API branch was taken.
          ToastManager.getInstance().makeToast(context.getString(R.string.card_copy_tip), false);
          DfgaUtils.uploadEvent(context, "sc_duihuanjieguo_fuzhi");
        }
      });

      return convertView;
    }

    private class ViewHolder {
      TextView cdKeyText;
      Button cdKeyBtn;

      public ViewHolder(View view) {
        cdKeyText = (TextView) view.findViewById(R.id.text_cd_key_copy);
        cdKeyBtn = (Button) view.findViewById(R.id.btn_cd_key_copy);
      }
    }
  }
}
