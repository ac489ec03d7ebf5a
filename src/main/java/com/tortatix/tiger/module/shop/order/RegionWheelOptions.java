/*
 * Drives a three-wheel cascading picker over a tree of Region objects, where each lower wheel
 * shows the subclass list of the item chosen on the wheel above it. setView must be called before
 * setPicker, because setPicker looks up the three WheelViews inside that view and fills them from
 * the first branch of the tree. Moving the first wheel runs listener 1, which rebuilds wheel two
 * and then calls listener 2 to rebuild wheel three. setCurrentItems reuses the same listeners when
 * linkage is on.
 */
package com.tortatix.tiger.module.shop.order;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.WheelOptions;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.order.bean.Region;
import com.tortatix.tiger.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes the whole region tree as one list; the three-list overload required by the interface does
 * nothing here.
 */
public class RegionWheelOptions implements WheelOptions<Region> {
    private View view;
    private WheelView wv_option1;
    private WheelView wv_option2;
    private WheelView wv_option3;
    /**
     * Stays false until setPicker sets it, and only setCurrentItems reads it.
     */
    private boolean linkage = false;
    /**
     * Both listeners index into this root list each time they fire, so they always see the tree
     * stored here.
     */
    private List<Region> mRegions;

    private OnItemSelectedListener optionWheelListener1;
    private OnItemSelectedListener optionWheelListener2;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setPicker(List<Region> options) {
        setPicker(options, true);
    }

    /**
     * Requires setView first and a non-empty list whose first region has a non-null, non-empty
     * subclass whose first entry has a non-null subclass, because the code below reads index 0 at
     * each level without checks.
     */
    public void setPicker(List<Region> options, boolean linkage) {
        this.linkage = linkage;

        mRegions = options;

        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option1.setAdapter(new ArrayWheelAdapter<>(mRegions, 12));
        wv_option1.setCurrentItem(0);

        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option2.setAdapter(new ArrayWheelAdapter<>(mRegions.get(0).subclass));//设置显示数据
        // Wheel one was just set to 0, so this also selects index 0.
        wv_option2.setCurrentItem(wv_option1.getCurrentItem());

        wv_option3 = (WheelView) view.findViewById(R.id.options3);
        wv_option3.setAdapter(new ArrayWheelAdapter<>(mRegions.get(0).subclass.get(0).subclass));
        wv_option3.setCurrentItem(wv_option3.getCurrentItem());

        wv_option1.setTextSize(13);
        wv_option2.setTextSize(13);
        wv_option3.setTextSize(13);

        // optionWheelListener2 is assigned only below, but this closure reads the field when it
        // fires, not when it is built, so by then it is set.
        optionWheelListener1 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps wheel two near its old position when possible; for example, index 5 under
                // a new region with 3 children gives maxItem2 = 2, so the index is clamped to 2.
                int current_option2_index = wv_option2.getCurrentItem();
                List<Region> subclass = mRegions.get(index).subclass;
                if (!Utils.isCollectionEmpty(subclass)) {
                    int maxItem2 = subclass.size() - 1;
                    if (current_option2_index >= maxItem2) {
                        current_option2_index = maxItem2;
                    }

                    wv_option2.setAdapter(new ArrayWheelAdapter<Region>(mRegions.get(index).subclass));
                    wv_option2.setCurrentItem(current_option2_index);
                    // Called by hand so wheel three follows the new wheel-two item.
                    optionWheelListener2.onItemSelected(current_option2_index);
                } else {//option1没有下级区域
                    // One empty adapter is shared by both lower wheels when the chosen region has
                    // no children.
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(Collections.EMPTY_LIST);
                    wv_option2.setAdapter(adapter);
                    wv_option3.setAdapter(adapter);
                }
            }
        };

        optionWheelListener2 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int option1 = wv_option1.getCurrentItem();
                int option3 = wv_option3.getCurrentItem();
                List<Region> subclass = mRegions.get(option1).subclass;
                if (!Utils.isCollectionEmpty(subclass)) {//option2不为空
                    // The index may come from setCurrentItems rather than a real scroll; for
                    // example, index 7 with 4 children is clamped to 3.
                    if (index >= subclass.size()) {
                        index = subclass.size() - 1;
                    }
                    List<Region> cities = subclass.get(index).subclass;
                    if (!Utils.isCollectionEmpty(cities)) {//option3不为空
                        int maxItem3 = cities.size() - 1;
                        if (option3 >= maxItem3) {
                            option3 = maxItem3;
                        }
                        // Reads wheel one's position again, which is the same option1 used above,
                        // so this list is the cities list just checked.
                        wv_option3.setAdapter(new ArrayWheelAdapter<Region>(
                                mRegions.get(wv_option1.getCurrentItem())
                                        .subclass.get(index).subclass));
                        wv_option3.setCurrentItem(option3);
                    } else {//option3为空
                        wv_option3.setAdapter(new ArrayWheelAdapter<>(Collections.EMPTY_LIST));
                    }
                } else {
                    wv_option3.setAdapter(new ArrayWheelAdapter<>(Collections.EMPTY_LIST));
                }
            }
        };

        wv_option1.setOnItemSelectedListener(optionWheelListener1);
        wv_option2.setOnItemSelectedListener(optionWheelListener2);
    }

    /**
     * 设置选项的单位
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     */
    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's current label unchanged.
        if (label1 != null)
            wv_option1.setLabel(label1);
        if (label2 != null)
            wv_option2.setLabel(label2);
        if (label3 != null)
            wv_option3.setLabel(label3);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        wv_option1.setCyclic(cyclic);
        wv_option2.setCyclic(cyclic);
        wv_option3.setCyclic(cyclic);
    }

    /**
     * 设置第一二三级是否循环滚动
     *
     * @param cyclic1,cyclic2,cyclic3 是否循环
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    public void setOption2Cyclic(boolean cyclic2) {
        wv_option2.setCyclic(cyclic2);
    }

    public void setOption3Cyclic(boolean cyclic) {
        wv_option3.setCyclic(cyclic);
    }

    /**
     * 返回当前选中的结果对应的位置数组 因为支持三级联动效果，分三个级别索引，0，1，2。
     *
     * @return 索引数组
     */
    public int[] getCurrentItems() {
        // Indexes run from the outer wheel to the inner one.
        int[] currentItems = new int[3];
        currentItems[0] = wv_option1.getCurrentItem();
        currentItems[1] = wv_option2.getCurrentItem();
        currentItems[2] = wv_option3.getCurrentItem();
        return currentItems;
    }

    /**
     * With linkage, only the highest level that changed is cascaded: a new option1 runs listener
     * 1, which also rebuilds wheel three, and otherwise a new option2 runs listener 2. Without
     * linkage, no adapters change, so option2 and option3 must fit the lists already shown.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        if (linkage) {
            if (wv_option1.getCurrentItem() != option1) {
                optionWheelListener1.onItemSelected(option1);
                List<Region> subclass = mRegions.get(option1).subclass;
                if (!Utils.isCollectionEmpty(subclass)) {
                    // Wheel three is rebuilt from option1 directly and from option2 clamped to the
                    // child count; for example, option2 = 6 with 4 children picks child 3.
                    List<Region> cities = subclass.get(Math.min(option2, subclass.size() - 1)).subclass;
                    if (Utils.isCollectionEmpty(cities)) {
                        wv_option3.setAdapter(new ArrayWheelAdapter<>(Collections.EMPTY_LIST));
                    } else {
                        wv_option3.setAdapter(new ArrayWheelAdapter<Region>(cities));
                    }
                }
            } else if (wv_option2.getCurrentItem() != option2) {
                optionWheelListener2.onItemSelected(option2);
            }
        }

        // Positions are applied only after any adapters have been swapped, so they index into the
        // new lists.
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
        wv_option3.setCurrentItem(option3);
    }


    @Override
    public void setPicker(List<Region> options1Items, ArrayList<ArrayList<Region>> options2Items,
                          ArrayList<ArrayList<ArrayList<Region>>> options3Items, boolean linkage) {
        // Do nothing
    }
}
