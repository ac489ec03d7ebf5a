/*
 * Handles the accept button of a game invite row. It launches the invited game when it is
 * installed, then always reports the acceptance through GameInviteAdapter's GameInviteTask.
 * Whether the game is installed is decided once, when the row is bound, and carried in here.
 */
package com.evdavan.sdk.ui.friend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

import com.evdavan.sdk.bean.GameInvite;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.tortatix.dfga.sdk.DfgaPlatform;

final class DownloadClickListener
  implements View.OnClickListener
{
  final GameInviteAdapter adapter;
  final boolean installed;
  final GameInvite invite;

  DownloadClickListener(GameInviteAdapter adapter, boolean installed, GameInvite invite)
  {
    this.adapter = adapter;
    this.installed = installed;
    this.invite = invite;
  }

  @Override
  public final void onClick(View view)
  {
    // The event is logged on every click, whether the game is launched or not.
    DfgaPlatform.getInstance().uploadEvent(adapter.context, 1, "downloadGame", ResourceUtil.getStatParams(adapter.context));
    if (installed) {
        Context context = adapter.context;
        String packageName = invite.getPackageName();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, for example
            // if it was uninstalled after the row was bound. That exception leads to the toast
            // below.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            PackageManager packageManager = context.getPackageManager();

            // Resolve the launcher activity of the installed game
            Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.setPackage(pkgInfo.packageName);
            List<ResolveInfo> matches = packageManager.queryIntentActivities(intentToResolve, 0);
            // Only the first launcher match is used. If the package has no launcher activity,
            // nothing is started and no message is shown.
            ResolveInfo ri = matches.isEmpty() ? null : matches.get(0);
            if(ri != null) {
                String pkg = ri.activityInfo.packageName;
                String cls = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(pkg, cls));
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showToast(context, "无法打开本地应用");
        }
    }
    // This runs in both branches with accept set to true. The installed flag is passed as
    // skipCallback, so the invite listener is notified only for games that were not installed.
    adapter.new GameInviteTask(adapter.context, true, invite, installed, (byte)0).startTask();
  }
}
