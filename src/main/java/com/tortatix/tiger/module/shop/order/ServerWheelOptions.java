/*
 * Two-wheel picker for choosing a game and then one of its servers, with the second wheel showing
 * the servers of the game selected on the first. setView must come before setPicker(List), which
 * finds both wheels, fills them from the first game and installs a listener that swaps the second
 * wheel's list when the first wheel moves. Third-level arguments are ignored, and getCurrentItems
 * leaves its third slot at 0.
 */
package com.tortatix.tiger.module.shop.order;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.WheelOptions;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.order.bean.GameServer;
import com.tortatix.tiger.module.shop.order.bean.Server;
import com.tortatix.tiger.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区服选择器只要两级联动
 */
public class ServerWheelOptions implements WheelOptions<GameServer> {
    private View view;
    private WheelView wv_option1;
    private WheelView wv_option2;

    /**
     * Set to true by setPicker(List) through the two-argument overload; setCurrentItems checks it
     * before cascading.
     */
    private boolean linkage;

    private List<GameServer> mGameServers;

    private OnItemSelectedListener optionWheelListener1;

    @Override
    public void setPicker(List<GameServer> gameServers) {
        // Only turns linkage on; the overload stores nothing else.
        setPicker(gameServers, true);
        mGameServers = gameServers;

        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option1.setAdapter(new ArrayWheelAdapter<>(mGameServers, 5));
        wv_option1.setCurrentItem(0);

        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        // A null or empty list, or a first game with no servers, leaves the second wheel
        // without an adapter.
        if (!Utils.isCollectionEmpty(mGameServers) && !Utils.isCollectionEmpty(mGameServers.get(0).servers)) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(mGameServers.get(0).servers, 12));//设置显示数据
            // Wheel one was just set to 0, so this selects index 0.
            wv_option2.setCurrentItem(wv_option1.getCurrentItem());
        }

        wv_option1.setTextSize(13);
        wv_option2.setTextSize(13);

        optionWheelListener1 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps the server index where possible; for example, index 4 under a game with 2
                // servers gives maxItem2 = 1, so the index becomes 1.
                int current_option2_index = wv_option2.getCurrentItem();
                List<Server> servers = mGameServers.get(index).servers;
                if (!Utils.isCollectionEmpty(servers)) {
                    int maxItem2 = servers.size() - 1;
                    if (current_option2_index >= maxItem2) {
                        current_option2_index = maxItem2;
                    }

                    wv_option2.setAdapter(new ArrayWheelAdapter<Server>(mGameServers.get(index).servers));
                    wv_option2.setCurrentItem(current_option2_index);
                } else {
                    // A game with no servers leaves the second wheel empty rather than showing the
                    // previous game's servers.
                    wv_option2.setAdapter(new ArrayWheelAdapter<>(new ArrayList<>()));
                }
            }
        };

        wv_option1.setOnItemSelectedListener(optionWheelListener1);
    }

    @Override
    public void setPicker(List<GameServer> options1Items, boolean linkage) {
        // Stores only the flag; the list argument is not used.
        this.linkage = linkage;

    }

    @Override
    public void setPicker(List<GameServer> options1Items, ArrayList<ArrayList<GameServer>> options2Items, ArrayList<ArrayList<ArrayList<GameServer>>> options3Items, boolean linkage) {
        //do nothing

    }

    @Override
    public void setLabels(String label1, String label2, String label3) {
        // label3 is ignored because there is no third wheel.
        if (label1 != null)
            wv_option1.setLabel(label1);
        if (label2 != null)
            wv_option2.setLabel(label2);
    }

    @Override
    public void setCyclic(boolean cyclic) {
        // Affects only the first wheel; use the three-argument form to change the second.
        wv_option1.setCyclic(cyclic);
    }

    @Override
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
    }

    @Override
    public int[] getCurrentItems() {
        // Slot 2 keeps Java's default of 0, so callers that read three slots, such as
        // TwoLinePickerView, get 0 there.
        int[] currentItems = new int[3];
        currentItems[0] = wv_option1.getCurrentItem();
        currentItems[1] = wv_option2.getCurrentItem();
        return currentItems;
    }

    @Override
    public void setCurrentItems(int option1, int option2, int option3) {
        // With linkage and a different game, the listener first loads that game's servers so the
        // option2 position below indexes the new list; option3 is ignored.
        if (linkage && wv_option1.getCurrentItem() != option1) {
            optionWheelListener1.onItemSelected(option1);
        }
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
