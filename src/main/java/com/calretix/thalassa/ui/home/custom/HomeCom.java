/*
 * Keeps home-screen data that several screens share in one lazily created instance: a flag telling
 * whether hot content exists, and a map of MHomeBeanBase entries keyed by string. getInstance
 * creates the instance on its first call without synchronization.
 */
package com.calretix.thalassa.ui.home.custom;

import com.calretix.thalassa.model.home.MHomeBeanBase;

import java.util.HashMap;

/**
 * 首页很多地方使用到的公共数据
 */
public class HomeCom {

    private static HomeCom instance = null;

    private Boolean isHaveHot = false;
    private HashMap<String,MHomeBeanBase> toutiaoHash = new HashMap<>();
    private HomeCom() {
    }

    public static HomeCom getInstance() {
        if (instance == null) {
            instance = new HomeCom();
        }
        return instance;
    }

    public Boolean getHaveHot() {
        return isHaveHot;
    }

    public void setHaveHot(Boolean haveHot) {
        isHaveHot = haveHot;
    }

    /**
     * Returns the live map rather than a copy, so entries any caller adds are seen by every other
     * caller.
     */
    public HashMap<String, MHomeBeanBase> getToutiaoHash() {
        return toutiaoHash;
    }

    public void setToutiaoHash(HashMap<String, MHomeBeanBase> toutiaoHash) {
        this.toutiaoHash = toutiaoHash;
    }
}
