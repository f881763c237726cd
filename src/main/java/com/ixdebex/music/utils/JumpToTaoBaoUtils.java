/*
 * Opens a URL in a specific shopping app when that app's package is installed. Otherwise it sends
 * the user to the app market page for that package. Both paths start activities with
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context works, and both show a toast.
 */
package com.ixdebex.music.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class JumpToTaoBaoUtils {


    public static void totaoBao(Context context, String url) {
        if (!checkPackage(context, "com.taobao.taobao")) {
            jumpToAppMarket(context, "com.taobao.taobao", null);
            Toast.makeText(context, "你没有安装淘宝 正在为您搜索相关应用", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Toast.makeText(context, "即将为您跳转到淘宝", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The package counts as installed when getApplicationInfo finds it. NameNotFoundException maps
     * to false, and so does a null or empty name.
     */
    private static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转到应用市场
     *
     * @param packageName 应用包名
     * @param otherPackageName 将在此市场打开此应用详情 不再打开市场选择页
     */
    private static void jumpToAppMarket(Context activity, String packageName, String otherPackageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(otherPackageName)) {
                intent.setPackage(otherPackageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the market URI, startActivity throws ActivityNotFoundException,
            // which the catch logs instead of letting it crash.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
