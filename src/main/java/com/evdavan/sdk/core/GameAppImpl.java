package com.evdavan.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
  public final int getChannelId(Context paramContext)
  {
    return CorePlatform.getInstance().getChannelId(paramContext);
  }

  @Override
  public final void initAppInfo(final Context paramContext, int paramInt, String paramString)
  {
    if (paramContext == null)
      throw new IllegalArgumentException("context is null!");
    int channelId = CorePlatform.getInstance().getChannelId(paramContext);
    if (channelId <= 0)
      ToastUtil.show(paramContext, ResourceUtil.getString(paramContext, "init_toast"));
    CorePlatform.getInstance().saveAppInfo(paramContext, paramInt, paramString, channelId);
    new PayConfig();
    PayAppInfo payAppInfo = new PayAppInfo();
    payAppInfo.setAppId(paramInt);
    payAppInfo.setAppKey(paramString);
    payAppInfo.setChannelId(channelId);
    payAppInfo.setInitialized(true);
    CorePlatform.getInstance().getPayManager(paramContext).setAppInfo(payAppInfo);
    ((PayManager)CorePlatform.getInstance().getPayManager(paramContext)).setUiCallback(new PayManager.PayUiCallback()
    {
      @Override
      public final void onShowFloatWindow()
      {
        FloatWindowManager.getInstance().startFloatService2(paramContext);
      }

      @Override
      public final void onAccountAction()
      {
        CorePlatform.getInstance().handleAccountAction(paramContext);
      }

      @Override
      public final void onAccountHome()
      {
        EvdavanPlatform.getInstance().startAccountHome(paramContext);
      }
    });
    if (paramContext instanceof Activity)
    {
      Intent intent = ((Activity)paramContext).getIntent();
      if ("android.intent.action.VIEW".equals(intent.getAction()))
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
    StatisticsManager.getInstance().init(paramContext);
    CorePlatform.getInstance().clearWebViewCache(paramContext);
    if (NetworkUtil.getInstance(paramContext).isConnected())
      new MessageDialogTask(paramContext).startTask();
    if (NetworkUtil.getInstance(paramContext).isConnected())
    {
      if (Build.VERSION.SDK_INT >= 11)
        new InitInfoTask(paramContext.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      else
        new InitInfoTask(paramContext.getApplicationContext()).execute();
    }
    DfgaPlatform.getInstance().initAppInfo(paramContext, 1, paramInt, channelId, ResourceUtil.getString(paramContext, "lib_laohusdk_version"));
    DfgaPlatform.getInstance().uploadEvent(paramContext, 1, "startSDK", ResourceUtil.getEventExtra());
  }

  final class MessageDialogTask extends HttpTask
  {
    private Context context;
    private Dialog dialog;

    public MessageDialogTask(Context paramContext)
    {
      super(paramContext, "", false);
      this.context = paramContext;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return new ApiClient(this.context).checkUpdate();
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> paramStandardBaseResult)
    {
      if (this.dialog == null)
      {
        Context localContext = this.context;
        String message = (String)paramStandardBaseResult.getResult();
        View.OnClickListener confirmListener = new View.OnClickListener()
        {
          @Override
          public final void onClick(View paramView)
          {
            GameAppImpl.MessageDialogTask.this.dialog.dismiss();
            GameAppImpl.MessageDialogTask.this.cancel(true);
          }
        };
        View view = LayoutInflater.from(localContext).inflate(ResourceUtil.getIdentifier(localContext, "lib_message_dialog", "layout"), null);
        view.findViewById(ResourceUtil.getIdentifier(localContext, "confirm", "id")).setOnClickListener(confirmListener);
        ((TextView)view.findViewById(ResourceUtil.getIdentifier(localContext, "message", "id"))).setText(message);
        Dialog localDialog = new Dialog(localContext, ResourceUtil.getIdentifier(localContext, "LibLoadingDialog", "style"));
        localDialog.setCancelable(false);
        localDialog.setContentView(view);
        WindowManager.LayoutParams attributes = localDialog.getWindow().getAttributes();
        // centered, height wraps the content
        attributes.gravity = 17;
        attributes.height = -2;
        DisplayMetrics displayMetrics = localContext.getResources().getDisplayMetrics();
        // orientation 2 is landscape
        if (localContext.getResources().getConfiguration().orientation == 2)
          attributes.width = DensityUtil2.dpToPx(localContext, 380);
        else
          attributes.width = Math.min(displayMetrics.widthPixels, DensityUtil2.dpToPx(localContext, 340));
        localDialog.getWindow().setAttributes(attributes);
        this.dialog = localDialog;
      }
      if ((this.dialog != null) && (!this.dialog.isShowing()))
        this.dialog.show();
    }

    @Override
    protected final void showMessage(StandardBaseResult<?> paramStandardBaseResult)
    {
    }
  }

  final class InitInfoTask extends AsyncTask
  {
    private Context context;

    public InitInfoTask(Context paramContext)
    {
      this.context = paramContext;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      GameData localGameData = new GameData();
      ApiClient localApiClient = new ApiClient(this.context);
      StandardBaseResult localStandardBaseResult = localApiClient.getDefaultConfig();
      if (localStandardBaseResult.getCode() == 0)
        localGameData.setGameUrl((String)localStandardBaseResult.getResult());
      StandardBaseResult localStandardBaseResult1 = localApiClient.getAppConfig();
      AppLogger.log("zcs", "kefuState:" + localStandardBaseResult1);
      if (localStandardBaseResult1.getCode() == 0)
        localGameData.setShowKefuMenu(((Integer)localStandardBaseResult1.getResult()).intValue() != 0);
      return localGameData;
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      GameData localGameData = (GameData)paramObject;
      super.onPostExecute(localGameData);
      FloatView.URL_CONTENT = localGameData.getGameUrl();
      FloatView.KEFUINFO.setEnabled(localGameData.isShowKefuMenuEnabled());
    }
  }
}
