/*
 * Runs a runtime permission request flow with explanatory dialogs for an Activity or Fragment
 * host. initPermissions checks each key of the tip map and reports at once if nothing is missing.
 * Otherwise it shows a first dialog whose confirm button asks the system for every missing
 * permission. The host must forward its onRequestPermissionsResult call to this class, which sorts
 * the results and then shows a retry dialog, shows a warning dialog or reports to
 * PermissionCallbacks. The notRequesting flag blocks a new flow until the current one has been
 * reported.
 */
package com.tortatix.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PermissionManager {

    PermissionCallbacks callbacks;
    /**
     * Holds denied permissions for which the host says no rationale should be shown; these are
     * treated as never to be asked again.
     */
    private List<String> permanentlyDeniedPermissions;
    /**
     * Exactly three prefixes: index 0 for the first dialog, 1 for the retry dialog and 2 for the
     * permanently denied warning.
     */
    private String[] tips;
    private int requestCode;
    private Context context;
    private List<String> grantedPermissions;
    /**
     * Holds permissions that are still missing and can still be asked for; it shrinks as results
     * move entries out, and it is what every request and retry asks for.
     */
    private List<String> deniedPermissions;
    /**
     * Keys are permission names and values are the text shown in bold in the dialogs; insertion
     * order sets the order in which permissions are checked and listed.
     */
    private LinkedHashMap<String, String> permissionTips;
    // 防止重复申请多次：防止申请流程没结束再去请求、申请完成没处理结果又去申请
    private boolean notRequesting = true;
    /**
     * Either an Activity or a Fragment, used both to request permissions and to ask whether a
     * rationale should be shown.
     */
    private Object host;

    public PermissionManager(Activity activity) {
        this.host = activity;
        this.context = activity;
    }

    public PermissionManager(Fragment fragment) {
        this.host = fragment;
        this.context = fragment.getActivity();
    }
    // 进行权限申请或执行已获得权限的结果
    public void initPermissions(int requestCode, String[] tips, LinkedHashMap<String, String> permissionTips, PermissionCallbacks callbacks) {
        // This is checked before the busy flag, so a bad tips array throws without locking the
        // manager.
        if (tips.length != 3) {
            throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        }
        // While a flow is open, only a toast is shown, and the new request, its callbacks and its
        // code are dropped.
        if (!notRequesting) {
            Toast.makeText(context, "之前的权限流程尚未结束，不能进行新的申请", Toast.LENGTH_SHORT).show();
            return;
        } else {
            notRequesting = false;
        }
        this.requestCode = requestCode;
        this.tips = tips;
        this.callbacks = callbacks;
        this.permissionTips = permissionTips;
        // Fresh lists for each flow, so results from an earlier flow never leak into this one.
        grantedPermissions = new ArrayList<String>();
        deniedPermissions = new ArrayList<String>();
        permanentlyDeniedPermissions = new ArrayList<String>();

        // An empty map also counts as having everything, which gives an immediate callback with
        // three empty lists.
        if (hasPermissions(context, this.permissionTips)) { // 已经获得所有权限，执行对应操作
            notRequesting = true;
            this.callbacks.onPermissionResult(this.requestCode, grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
        } else { // 部分或全部未授权，弹出第一次提示
            showFirstTips(context);
        }
    }

    /**
     * 主动方法：检测是否缺少指定的权限，将结果存至已授权和未授权列表。返回未授权列表是否为0，即是否已有所有权限
     */
    private boolean hasPermissions(Context context, LinkedHashMap<String, String> map) {
        List<String> permissions = new ArrayList<String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            permissions.add(entry.getKey());
        }
        // Before API 23, permissions are granted at install time, so every key goes to
        // grantedPermissions and no dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android version is less than 23, return true by default
            Log.d("PermissionManager", "hasPermissions: API version < M, returning true by default");
            grantedPermissions.addAll(permissions);
            return true;
        }

        for (String permission : permissions) {
            // checkPermission for this process's own pid and uid returns PERMISSION_GRANTED or
            // PERMISSION_DENIED.
            boolean isGranted = checkPermissionGranted(context, permission) == PackageManager.PERMISSION_GRANTED;
            Log.d("PermissionManager", "权限 " + permission + (isGranted ? "已授权" : "无权限"));
            List<String> temp;
            if (isGranted) { // 添加到已授权列表
                if (grantedPermissions.contains(permission)) {
                    continue; // 已添加过该权限，直接进行下一次循环
                }
                temp = grantedPermissions;
            } else { // 添加到未授权列表
                if (deniedPermissions.contains(permission)) {
                    continue;
                }
                temp = deniedPermissions;
            }
            temp.add(permission);
        }
        // For example, keys CAMERA and RECORD_AUDIO with only CAMERA granted give granted
        // [CAMERA], denied [RECORD_AUDIO] and a result of false.
        return deniedPermissions.size() == 0;
    }

    private int checkPermissionGranted(Context context, String permission) {
        // 计算该权限是否已获得
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * 显示第一次进入申请界面时的提示消息
     */
    private void showFirstTips(Context context) {
        StringBuilder sb = new StringBuilder(tips[0] + ":"); // 初始消息为传入的第一次提示语句
        for (int i = 0; i < deniedPermissions.size(); i++) {
            sb.append(" <b>" + permissionTips.get(deniedPermissions.get(i)) + "</b> "); // 对应的未授权权限的提示语句
        }
        Log.d("PermissionManager", "First Tips:\n" + sb);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Not cancelable, so the only way out is the confirm button, which moves the flow on to a
        // system request.
        builder.setMessage(Html.fromHtml(sb.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringByName("perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Results come back through the host's onRequestPermissionsResult, which
                        // must be forwarded to this class.
                        requestPermissions(host, deniedPermissions);
                        // 进行权限申请，注意：需要把所有未获得权限的一次性申请
                        // 内部：直接申请请求deniedPermissions中的所有权限（因为该列表在上一步检测权限中已将没有的权限全部提取）
                    }
                }).create().show();
    }
    /**
     * Looks up a resource id by name in the app's own package; a name that does not exist yields
     * 0.
     */
    private int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    /**
     * Supplies the perm_confirm, perm_warn, perm_retry and perm_cancel texts, which the app must
     * define as string resources.
     */
    private String getStringByName(String name) {
        return context.getResources().getString(getResourceId(name, "string"));
    }
    /**
     * 显示当有被永久拒绝的权限时的提示消息
     */
    private void showPermanentlyDeniedTips(Context context, final List<String> permanentlyDenied) {
        StringBuilder sb = new StringBuilder(tips[2] + ":"); // 初始消息为传入的永久拒绝提示语句
        for (int i = 0; i < permanentlyDenied.size(); i++) {
            sb.append(" <b>" + permissionTips.get(permanentlyDenied.get(i)) + "</b> ");
        }
        Log.d("PermissionManager", "PermanentlyDenied Tips:\n" + sb);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getStringByName("perm_warn"))
                .setCancelable(false)
                .setMessage(Html.fromHtml(sb.toString()))
                .setPositiveButton(getStringByName("perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 将授权的结果传给callbacks主动方
                        notRequesting = true;
                        // Reached only when no askable denied permission remains, because
                        // onRequestPermissionsResult prefers the retry dialog.
                        callbacks.onPermissionResult(requestCode, grantedPermissions, deniedPermissions, permanentlyDenied);
                    }
                }).create().show();
    }

    /**
     * 显示当有未授权的权限时的提示消息
     */
    private void showRetryTips(Context context) {
        // Lists both askable and permanently denied permissions, although the retry button below
        // asks again only for deniedPermissions.
        StringBuilder sb = new StringBuilder(tips[1] + ":"); // 初始消息为传入的重试提示语句
        for (int i = 0; i < deniedPermissions.size(); i++) {
            sb.append(" <b>" + permissionTips.get(deniedPermissions.get(i)) + "</b> ");
        }
        for(int i = 0 ;i<permanentlyDeniedPermissions.size(); i++){
            sb.append(" <b>" + permissionTips.get(permanentlyDeniedPermissions.get(i)) + "</b> ");
        }
        Log.d("PermissionManager", "Retry Tips:\n" + sb);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(Html.fromHtml(sb.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringByName("perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asking again repeats the same cycle through onRequestPermissionsResult
                        // with the same requestCode.
                        requestPermissions(host, deniedPermissions);
                    }
                }).setNegativeButton(getStringByName("perm_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the flow and reports the partial result, leaving the denied
                // permissions in deniedPermissions.
                notRequesting = true;
                callbacks.onPermissionResult(requestCode, grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            }
        }).create().show();
    }

    /**
     * 向系统发出权限申请请求
     */
    private void requestPermissions(Object host, List<String> permissions) {
        String[] permissionArray = new String[permissions.size()];
        for (int i = 0; i < permissionArray.length; i++) {
            permissionArray[i] = permissions.get(i);
        }
        requestSystemPermissions(host, permissionArray, requestCode);
    }

    /**
     * 权限申请回调方法，检测返回结果，对授权和拒绝的权限分类提取
     * 提取结束后优先向用户申请被拒绝但未被永久拒绝的权限
     * 如果有被永久拒绝的权限，则用对话框给出提示
     * 如果全部通过了权限，则执行成功后流程；
     * 如果部分通过部分拒绝，则分类提示
     * @param requestCode 申请权限时的requestCode
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other callers and leave this flow untouched.
        if (requestCode != this.requestCode)
            return;
        for (int i = 0; i < permissions.length; i++) {
            List<String> temp;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { // 已授权
                // Only permissions still waiting in deniedPermissions are moved; anything else is
                // logged and skipped.
                if (grantedPermissions.contains(permissions[i]) || !deniedPermissions.contains(permissions[i])) {
                    Log.e("PermissionManager", "onRequestPermissionsResult:::ERROR");
                    continue;
                }
                temp = grantedPermissions;
            } else {
                // A denied permission stays in deniedPermissions while a rationale can still be
                // shown; it moves only when none can, for example after the user chose not to be
                // asked again.
                if (!isPermanentlyDenied(host, permissions[i]) // 未被永久拒绝的权限
                        || permanentlyDeniedPermissions.contains(permissions[i]) // 已经添加过该权限，直接进行下一次循环
                        || !deniedPermissions.contains(permissions[i])) {
                    // 不在未授权列表中的权限
                    continue;
                }
                Log.d("PermissionManager","永久拒绝："+permissions[i]);
                temp = permanentlyDeniedPermissions;
            }
            temp.add(permissions[i]);
            // Removing the moved entry here is what lets the checks below tell askable denials
            // from settled ones.
            deniedPermissions.remove(permissions[i]);
        }

        // Askable denials come first: while any remain, the retry dialog wins even if other
        // permissions were permanently denied.
        if (deniedPermissions.size() != 0) {
            showRetryTips(context);
        } else if (permanentlyDeniedPermissions.size() != 0) {
            showPermanentlyDeniedTips(context, permanentlyDeniedPermissions);
        } else { // 仅处理没有deniedPermissions且有grantedPermissions的结果
            // If all three lists are empty, for example after an empty result array, no callback
            // is made and notRequesting stays false.
            if (grantedPermissions.size() != 0) {
                notRequesting = true;
                this.callbacks.onPermissionResult(this.requestCode, grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            }
        }
    }

    private boolean isPermanentlyDenied(Object host, String permission) {
        // 被拒绝且不应再显示解释说明的权限（用户选择了不再询问）视为被永久拒绝
        return !shouldShowRationale(host, permission);
    }

    /**
     * 检测权限是否应该显示本权限被拒绝
     */
    private boolean shouldShowRationale(Object host, String permission) {
        // Below API 23 this returns false, so any denial there counts as permanent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (host instanceof Activity) {
                return ((Activity) host).shouldShowRequestPermissionRationale(permission);
            } else {
                return ((Fragment) host).shouldShowRequestPermissionRationale(permission);
            }
        }
        return false;
    }

    private void requestSystemPermissions(Object host, String[] permissions, int requestCode) {
        // Below API 23, or for a host of another type, no request is made and no result callback
        // follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (host instanceof Activity) {
                ((Activity) host).requestPermissions(permissions, requestCode);
            } else if (host instanceof Fragment){
                ((Fragment) host).requestPermissions(permissions, requestCode);
            }
        }
    }


    /**
     * 权限申请流程回调接口
     */
    public interface PermissionCallbacks {
        /**
         * @param requestCode         申请权限时的requestCode
         * @param grantedPermissions  所有已授权的权限
         * @param deniedPermissions   未授权过，不过此次调用前检测不到永久拒绝
         * @param permanentlyDenied   以前不再询问拒绝过，本次授权的结果没通过的权限
         */
        void onPermissionResult(int requestCode, List<String> grantedPermissions, List<String> deniedPermissions,
                                List<String> permanentlyDenied);
    }
}
