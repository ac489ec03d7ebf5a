/*
 * Shows the signed-in user's welfare items in a list, loaded from MyWelfareApi by LoadWelfaresTask
 * when the screen opens or when the LoadingView retry is tapped. A tap on a row opens an
 * AlertDialog with the item's instructions and, when it has one, its key code. A long press opens
 * a full-screen PopupWindow asking to delete the item. Its confirm button carries the item as its
 * tag, and onClick starts DeleteWelfareTask with it, which removes the item from the shared
 * welfares list on success. The popupWindow field is shared by showDeleteDialog, onClick and
 * DeleteWelfareTask, and holds the popup opened most recently.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvetro.net.NetworkHelper;
import com.syvetro.os.BackgroundTask;
import com.syvetro.ui.ToastHelper;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.person.api.MyWelfareApi;
import com.tortatix.tiger.module.person.bean.MyWelfareInfo;
import com.tortatix.tiger.module.welfare.api.WelfareApi;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;
import com.tortatix.tiger.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * onCreate never calls setContentView; the screen's layout and the annotated view fields depend on
 * ViewInjector.inject, which runs first in onCreate.
 */
@ViewInject(value = R.layout.person_my_prize)
public class MyWelfareListActivity extends Activity implements OnClickListener {
    
    @ViewInject(value = R.id.top_return)
    private TextView returnButton;
    @ViewInject(value = R.id.top_title)
    private TextView titleView;
    @ViewInject(value = R.id.my_prize_list)
    private ListView prizeList;
    
    /**
     * Holds the info dialog shown last; each row tap replaces it with a new dialog.
     */
    AlertDialog confirmDialog;
    private LoadingView statusView;
    private ImageLoader tracker;
    /**
     * Backing list shared with every adapter built in setupAdapter; loads replace its contents and
     * deletions remove from it in place.
     */
    private ArrayList<MyWelfareInfo> welfares = new ArrayList<MyWelfareInfo>();
    private WelfareAdapter adapter;
    
    /**
     * Null until the first long press; the cancel handlers in onClick and DeleteWelfareTask check
     * for that before dismissing.
     */
    PopupWindow popupWindow;
    
    /**
     * Fails fast with IllegalArgumentException on a null context, before the Intent constructor
     * receives it.
     */
    public static Intent createIntent(Context ctx) {
        if(ctx == null)
            throw new IllegalArgumentException("context can't be null!!!!");
        
        Intent intent = new Intent(ctx, MyWelfareListActivity.class);
        
        return intent;
    }
    
    /**
     * The loader from ImageLoaderFactory is passed to the adapter and paused or resumed in onPause
     * and onResume, so this must run in onCreate before either of them.
     */
    private void initTracker() {
        tracker = ImageLoaderFactory.getInstance();
    }
    
    private void showInfoDialog(MyWelfareInfo info) {
        View infoContent = LayoutInflater.from(getApplicationContext()).inflate(R.layout.welfare_main_info_dialog, null);
        
        // The key code view is only ever made visible here; items without a key code leave it at
        // the layout's own visibility.
        if(info.hasCDkeyToShow()) {
            TextView cdkeyBtn = (TextView)infoContent.findViewById(R.id.cdkeyTextView);
            cdkeyBtn.setVisibility(View.VISIBLE);
            cdkeyBtn.setText(info.keycode);
        }
            
        TextView welfareIntroduction =  (TextView)infoContent.findViewById(R.id.welfareIntroductionTextView);
        // Auto-linking is set before setText so plain web addresses inside the instructions become
        // tappable; the instructions are parsed as HTML, so tags in them are rendered rather than
        // shown as text.
        welfareIntroduction.setAutoLinkMask(Linkify.WEB_URLS);
        welfareIntroduction.setTextColor(Color.WHITE);
        welfareIntroduction.setText(Html.fromHtml(info.exchangeInstruction));
        welfareIntroduction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        
        // The positive button has no listener, so it only closes the dialog; a touch outside the
        // dialog closes it as well.
        confirmDialog = new AlertDialog.Builder(this)
        .setView(infoContent)
        .setPositiveButton(R.string.confirm, null)
        .create();
        
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setTitle(info.name);
        confirmDialog.show();
        
    }
    
    /**
     * Builds a new PopupWindow on every long press, anchored to the pressed row and sized to match
     * the parent. Delete and cancel only dismiss it, while confirm carries info as its tag so
     * onClick can hand it to DeleteWelfareTask.
     */
    private void showDeleteDialog(MyWelfareInfo info, View view) {
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.welfare_delete_info_layout, null);
        TextView deleteBtn = (TextView)dialogView.findViewById(R.id.deleteBtn);
        TextView describeBtn = (TextView)dialogView.findViewById(R.id.describe);
        TextView cancelBtn = (TextView)dialogView.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView)dialogView.findViewById(R.id.confirmBtn);
        
        deleteBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);;
        confirmBtn.setTag(info);
        describeBtn.setText("确认删除：" + info.name);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(dialogView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_award_pop_bg));
        // If showAtLocation throws, the stack trace is printed and the popup is simply not shown.
        try {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initViews() {
        titleView.setText(R.string.myWelfares);
        
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this);
        
        // The LoadingView retry action starts a fresh LoadWelfaresTask, and attach ties the status
        // view to the list.
        statusView = new LoadingView(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadWelfaresTask().execute();
            }
        });
        statusView.attach(getLayoutInflater(), prizeList);
        
        prizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are identified by the MyWelfareInfo stored as the row view's tag, not by
                // their position; a row without a tag is ignored.
                MyWelfareInfo welfareInfo = (MyWelfareInfo)view.getTag();
                if(welfareInfo != null)
                    showInfoDialog(welfareInfo);
            }
        });
        
        prizeList.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MyWelfareInfo welfareInfo = (MyWelfareInfo)view.getTag();
                if(welfareInfo != null)
                    showDeleteDialog(welfareInfo, view);
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the info dialog.
                return true;
            }
        });
    }
    
    /**
     * Called on every successful non-empty load; each call builds a new adapter over the same
     * welfares list and sets it on the list view.
     */
    private void setupAdapter() {
        adapter = new WelfareAdapter(this, welfares, tracker);
        prizeList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // deleteBtn and cancelBtn only close the popup. Only confirmBtn starts a deletion, using
        // the item that showDeleteDialog stored in its tag.
        switch(v.getId()) {
        case R.id.deleteBtn:
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
            break;
            
        case R.id.cancelBtn:
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
            break;
            
        case R.id.confirmBtn:
            MyWelfareInfo welfare = (MyWelfareInfo)v.getTag();
            if(welfare != null){
                new DeleteWelfareTask(welfare).execute();
            }
            break;
        case R.id.top_return:
            finish();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated view fields are assigned nowhere else in this class, so injection must
        // come before initViews reads them.
        ViewInjector.inject(this, this);
        
        initTracker();
        initViews();
        
        new LoadWelfaresTask().execute();
    }
    
    
    private class LoadWelfaresTask extends BackgroundTask<Integer, Void, Result<ArrayList<MyWelfareInfo>>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            statusView.setLoading(false);
        }
        
        @Override
        protected Result<ArrayList<MyWelfareInfo>> doInBackground(Integer... params) {
            return requestWelfares(params);
        }
        
        protected Result<ArrayList<MyWelfareInfo>> requestWelfares(Integer... params) {
            return new MyWelfareApi(MyWelfareListActivity.this).getMyWelfares();
        }
        
        @Override
        protected void onPostExecute(Result<ArrayList<MyWelfareInfo>> result) {
            super.onPostExecute(result);
            // With a valid code, an empty list shows the no-welfare message and leaves the
            // previous rows untouched. A non-empty list replaces the contents and rebinds the
            // adapter.
            if(result.isHasReturnValidCode()) {
                if(result.getResult().size() > 0) {                    
                    statusView.showContent();
                    welfares.clear();
                    welfares.addAll(result.getResult());
                    setupAdapter(); 
                }
                else {
                    statusView.showMessage(getString(R.string.noWelfareTips));
                }
            }
            else {
                // Error code 6 also logs the account out through AccountManager before the error
                // is shown; every other code only reaches showError.
                if(result.getErrorCode() == 6) {
                    AccountManager.getInstance().logout(getApplicationContext());
                }
                statusView.showError(getApplicationContext(), result.getErrorCode());
            }
        }
    }
    
    /**
     * Deletes one welfare item on the server, keyed by its goodsId as a string and its keycode,
     * behind a progress dialog that outside taps cannot cancel.
     */
    public class DeleteWelfareTask extends BackgroundTask<Integer, Void, Result<Integer>> {
		
    	private ProgressDialog progressDialog;
    	private MyWelfareInfo welfare;
    	
    	public DeleteWelfareTask(MyWelfareInfo _welfare) {
    		this.welfare = _welfare;
		}
    	
		@Override
		protected void onPreExecute(Integer... params) {
			super.onPreExecute(params);
			progressDialog = new ProgressDialog(MyWelfareListActivity.this);
			progressDialog.setMessage("正在删除...");
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Result<Integer> doInBackground(Integer... params) {
			return requestDelete(params);
		}
		
		protected Result<Integer> requestDelete(Integer... params) {
			Result<Integer> result = new WelfareApi(MyWelfareListActivity.this).deleteWelfare(String.valueOf(welfare.goodsId), welfare.keycode);
			return result;
		}
		
		@Override
		protected void onPostExecute(Result<Integer> result) {			
			super.onPostExecute(result);
			// Nothing touches the UI once the activity is finishing. On failure the popup stays
			// open. The toast then shows the network message when offline and the server's message
			// otherwise.
			if (!isFinishing()) {
				if(progressDialog != null && progressDialog.isShowing())
				    progressDialog.dismiss();
				if (result.isHasReturnValidCode()) {
					if(popupWindow != null)
						popupWindow.dismiss();
					// The item came from the confirm button's tag; if a reload has replaced the
					// list meanwhile, whether it is still found depends on MyWelfareInfo's
					// equality. Removing the last item switches the status view to the empty
					// message, and adapter is set by then because a row had to exist to be
					// long-pressed.
					if(welfares.contains(welfare)) {
						welfares.remove(welfare);
						adapter.notifyDataSetChanged();
						if(welfares.size() == 0)
						    statusView.showMessage(getString(R.string.noWelfareTips));
					}
				} else {
				    if(!NetworkHelper.getInstance(MyWelfareListActivity.this).isConnected())
				        ToastHelper.getInstance(MyWelfareListActivity.this).show(getString(R.string.net_error_retry_tips), false);
				    else
				        ToastHelper.getInstance(MyWelfareListActivity.this).show("" + result.getMsg(), false);
				}
			}
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The image loader is paused while the screen is not in the foreground and resumed in
     * onResume; PageTracker gets matching pause and resume calls under the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tracker.setPaused(true);
        PageTracker.onPause(this, "MyWelfareListActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setPaused(false);
        PageTracker.onResume(this, "MyWelfareListActivity");
    }
}
