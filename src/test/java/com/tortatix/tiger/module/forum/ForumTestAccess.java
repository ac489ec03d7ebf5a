package com.tortatix.tiger.module.forum;

import android.content.Context;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.person.bean.UserBean;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lvr.library.recyclerview.HRecyclerView;
import com.lvr.library.recyclerview.OnLoadMoreListener;
import com.tortatix.tiger.R;

import java.lang.reflect.Field;


/** Shared steps of the forum tests: a fresh stand-in, logging in the seeded user, waiting for tasks. */
public final class ForumTestAccess {
    public static final String FID = "304";
    public static final int FIRST_TID = 1001;

    private ForumTestAccess() {
    }

    /** Starts the stand-in (once) and gives every test the seeded forum again. */
    public static void freshStandIn() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
    }

    /** Logs the seeded user in the way the login screen leaves it, and fetches the forum parameters. */
    public static void login(Context context) {
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        UserBean user = new UserBean(10001, "tester", "测试玩家", token, true);
        AccountManager.getInstance().saveLoggedInUserInfo(context, user);
        BBSCommonParam param = new ForumDownloader(context).getCommonParam().getResult();
        SharedPreferencesManager.saveBBSCommonParam(context, param);
    }


    /** Rows the fragment's own list adapter holds (the recycler view adds its headers around them). */
    public static int threadCount(Fragment fragment) {
        return rows(fragment, "mThreadListAdapter");
    }

    /** Rows of the screen's own list adapter held in the named field. */
    public static int rows(Object screen, String adapterField) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) field(screen, adapterField);
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** What the list does when the user reaches its end: it asks its load-more listener for the next page. */
    public static void loadMore(Fragment fragment) {
        HRecyclerView list = (HRecyclerView) fragment.getView().findViewById(R.id.forum_threadlist);
        ((OnLoadMoreListener) field(list, "onLoadMoreListener")).onLoadMore();
    }

    public static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
