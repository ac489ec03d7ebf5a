/*
 * Implements GameApp by sending channel lookup to CorePlatform and, in initAppInfo, passing one
 * app's id, key and channel to the core platform, the pay manager, statistics and DfgaPlatform.
 * initAppInfo also reads a uid from a VIEW deep link. When the device is online, it starts two
 * inner tasks: MessageDialogTask fetches an update message and shows it in a modal dialog.
 * InitInfoTask fetches two config values on a worker thread and publishes them into FloatView's
 * static fields when done.
 */
package com.evdavan.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdavan.pay.PayConfig;
import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.PayAppInfo;
import com.evdavan.pay.util.AppLogger;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.GameData;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.floatwindow.FloatWindowManager;
import com.evdavan.sdk.statistics.StatisticsManager;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

public final class GameAppImpl
  implements GameApp
{
  @Override
  public final int getChannelId(Context context)
  {
    return CorePlatform.getInstance().getChannelId(context);
  }

  @Override
  public final void initAppInfo(final Context context, int appId, String appKey)
  {
    if (context == null)
      throw new IllegalArgumentException("context is null!");
    int channelId = CorePlatform.getInstance().getChannelId(context);
    // A channel id of zero or below only triggers a toast; initialization still continues and
    // saves that value.
    if (channelId <= 0)
      ToastUtil.show(context, ResourceUtil.getString(context, "init_toast"));
    CorePlatform.getInstance().saveAppInfo(context, appId, appKey, channelId);
    new PayConfig();
    // The pay side gets its own PayAppInfo built from the same ids and flagged initialized,
    // separate from what CorePlatform saved.
    PayAppInfo payAppInfo = new PayAppInfo();
    payAppInfo.setAppId(appId);
    payAppInfo.setAppKey(appKey);
    payAppInfo.setChannelId(channelId);
    payAppInfo.setInitialized(true);
    CorePlatform.getInstance().getPayManager(context).setAppInfo(payAppInfo);
    // Each hook captures the context passed to initAppInfo, so the pay manager holds that context
    // for as long as it keeps this callback.
    CorePlatform.getInstance().getPayManager(context).setUiCallback(new PayManager.PayUiCallback()
    {
      @Override
      public final void onShowFloatWindow()
      {
        FloatWindowManager.getInstance().startFloatService2(context);
      }

      @Override
      public final void onAccountAction()
      {
        CorePlatform.getInstance().handleAccountAction(context);
      }

      @Override
      public final void onAccountHome()
      {
        EvdavanPlatform.getInstance().startAccountHome(context);
      }
    });
    // Only an Activity started by a VIEW intent is checked; for a link ending in ?uid=42 the uid
    // becomes "42", while a missing or empty uid leaves the stored one untouched.
    if (context instanceof Activity)
    {
      Intent intent = ((Activity)context).getIntent();
      if (Intent.ACTION_VIEW.equals(intent.getAction()))
      {
        Uri data = intent.getData();
        if (data != null)
        {
          String uid = data.getQueryParameter("uid");
          if (!TextUtils.isEmpty(uid))
            CorePlatform.getInstance().setUid(uid);
        }
      }
    }
    StatisticsManager.getInstance().init(context);
    CorePlatform.getInstance().clearWebViewCache(context);
    // Connectivity is checked separately for each task, so a connection lost between the two
    // checks starts only the first.
    if (NetworkUtil.getInstance(context).isConnected())
      new MessageDialogTask(context).startTask();
    if (NetworkUtil.getInstance(context).isConnected())
    {
      // From API 11, executeOnExecutor with the thread pool runs this in parallel rather than on
      // the serial default executor; the application context keeps the task from holding the
      // Activity.
      if (Build.VERSION.SDK_INT >= 11)
        new InitInfoTask(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      else
        new InitInfoTask(context.getApplicationContext()).execute();
    }
    DfgaPlatform.getInstance().initAppInfo(context, 1, appId, channelId, ResourceUtil.getString(context, "lib_laohusdk_version"));
    DfgaPlatform.getInstance().uploadEvent(context, 1, "startSDK", ResourceUtil.getEventExtra());
  }

  /**
   * Keeps the caller's own context, not the application context, because it inflates views and
   * builds a Dialog from it.
   */
  final class MessageDialogTask extends HttpTask
  {
    private Context context;
    private Dialog dialog;

    public MessageDialogTask(Context context)
    {
      super(context, "", false);
      this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return new ApiClient(this.context).checkUpdate();
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> result)
    {
      // The dialog is built once per task and cached in the field; later calls only show it again
      // if it is hidden.
      if (this.dialog == null)
      {
        String message = (String)result.getResult();
        View.OnClickListener confirmListener = new View.OnClickListener()
        {
          @Override
          public final void onClick(View v)
          {
            // Dismisses the dialog and cancels this task; the dialog is not cancelable, so the
            // back key does not close it and this button does.
            GameAppImpl.MessageDialogTask.this.dialog.dismiss();
            GameAppImpl.MessageDialogTask.this.cancel(true);
          }
        };
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "lib_message_dialog", "layout"), null);
        view.findViewById(ResourceUtil.getIdentifier(context, "confirm", "id")).setOnClickListener(confirmListener);
        ((TextView)view.findViewById(ResourceUtil.getIdentifier(context, "message", "id"))).setText(message);
        Dialog messageDialog = new Dialog(context, ResourceUtil.getIdentifier(context, "LibLoadingDialog", "style"));
        messageDialog.setCancelable(false);
        messageDialog.setContentView(view);
        WindowManager.LayoutParams attributes = messageDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Landscape uses a fixed 380dp; portrait caps 340dp at the screen width, so if 340dp comes
        // to 1020px on a 720px-wide screen the width is 720px.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
          attributes.width = DensityUtil2.dpToPx(context, 380);
        else
          attributes.width = Math.min(displayMetrics.widthPixels, DensityUtil2.dpToPx(context, 340));
        messageDialog.getWindow().setAttributes(attributes);
        this.dialog = messageDialog;
      }
      if ((this.dialog != null) && (!this.dialog.isShowing()))
        this.dialog.show();
    }

    /**
     * Overridden with an empty body so this task adds no result message of its own.
     */
    @Override
    protected final void showMessage(StandardBaseResult<?> result)
    {
    }
  }

  /**
   * doInBackground runs on a worker thread and onPostExecute on the main thread, which is where
   * the static FloatView fields are written.
   */
  final class InitInfoTask extends AsyncTask
  {
    private Context context;

    public InitInfoTask(Context context)
    {
      this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      GameData gameData = new GameData();
      ApiClient apiClient = new ApiClient(this.context);
      // Each config call counts as a success only on code 0; on any other code the matching
      // GameData field is left as GameData set it.
      StandardBaseResult defaultConfigResult = apiClient.getDefaultConfig();
      if (defaultConfigResult.getCode() == 0)
        gameData.setGameUrl((String)defaultConfigResult.getResult());
      StandardBaseResult appConfigResult = apiClient.getAppConfig();
      AppLogger.log("zcs", "kefuState:" + appConfigResult);
      if (appConfigResult.getCode() == 0)
        gameData.setShowKefuMenu(((Integer)appConfigResult.getResult()).intValue() != 0);
      return gameData;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      GameData gameData = (GameData)result;
      super.onPostExecute(gameData);
      // Overwrites shared static state, so the last InitInfoTask to finish wins if initAppInfo
      // runs more than once.
      FloatView.URL_CONTENT = gameData.getGameUrl();
      FloatView.KEFUINFO.setEnabled(gameData.isShowKefuMenuEnabled());
    }
  }
}
