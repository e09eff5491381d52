/*
 * Lazily created singleton whose createFragment ignores its argument and asks BaseFragment for an
 * EmotiomComplateFragment page.
 */
package com.jalnevo.ynf.community.emoji.fragment;

import android.support.v4.app.Fragment;

/**
 * 表情盘页面工厂
 */
public class EmotiomFragmentFactory {

    /** 经典表情（完整的一套） */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    private static EmotiomFragmentFactory instance;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized EmotiomFragmentFactory getInstance() {
        if (instance == null) {
            instance = new EmotiomFragmentFactory();
        }
        return instance;
    }

    /** 只有经典表情一种，所有类型都给出完整表情页 */
    public Fragment createFragment(int emotionType) {
        return BaseFragment.createFragment(EmotiomComplateFragment.class, null);
    }
}
