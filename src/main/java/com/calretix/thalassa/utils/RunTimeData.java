/*
 * Keeps app-wide runtime state in memory as a lazily created singleton: refresh and navigation
 * flags, the current category, shop and search word, selected images, cached category lists and a
 * map of share configs. Apart from getInstance and getContext, every method is a plain getter or
 * setter over one field, with no checks or side effects. State moves between parts of the app only
 * by one caller storing a value and another reading the same instance. The fields here are
 * ordinary memory, so each value falls back to its field default whenever a new instance is
 * created.
 */
package com.calretix.thalassa.utils;

import android.content.Context;

import com.calretix.talk.utils.BaseRunTimeData;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.custom.photopicker.model.ImageItem;
import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoCategory;
import com.calretix.thalassa.model.home.HomeCatogeries;
import com.calretix.thalassa.model.home.MHomeSearchWord;
import com.calretix.thalassa.model.home.MHomeShop;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPinTuanBulkShareConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseRunTimeData with the app's own fields and keeps its single instance in the
 * runTimeData static that getInstance reads and assigns.
 */
public class RunTimeData extends BaseRunTimeData {
    /**
     * As an int field with no initializer, this reads as 0 until setNew_spell_bulk_second stores a
     * value.
     */
    private int                               new_spell_bulk_second;
    /**
     * Starts at -1, so a caller sees -1 until setCurrentCategoryID stores a real category id.
     */
    private int                               currentCategoryID    = -1;
    private boolean                           refreshHome          = false;
    private boolean                           refreshHomePrice     = false;
    /**
     * refreshCart and refreshOrderDetail start true, while the other refresh flags start false, so
     * the first read of either reports a pending refresh before any setter has run.
     */
    private boolean                           refreshCart          = true;
    private boolean                           refreshOrderDetail   = true;
    private boolean                           sendCart             = false;
    private MHomeShop                         shop;                                                   // 店铺
    private boolean                           jixiaxian            = false;
    private boolean                           goTop                = false;
    private MHomeSearchWord                   searchWord;                                             // 首页搜索词
    /**
     * 320 is only the starting value and is returned until setDeviceDPI replaces it.
     */
    private int                               deviceDPI            = 320;
    private boolean                           startViewFlow        = false;
    /**
     * startHwtViewFlow and doesNeedCheck also start true, so clearing them takes an explicit
     * setter call with false.
     */
    private boolean                           startHwtViewFlow     = true;
    private boolean                           ishwtTab             = false;
    private boolean                           doesNeedCheck        = true;

    /**
     * The object and list fields below start null and stay null until their setters run, so their
     * getters can return null.
     */
    private List<HomeCatogeries>              catogeries;

    private ArrayList<ImageItem>              choseImage;                                             // 选择的图片
    private List<MHaiWaiTaoCategory>          hwtcategory;
    /**
     * The getter hands back this same map instance, so entries a caller adds or removes through it
     * change the shared state directly.
     */
    private HashMap<String, MPinTuanBulkShareConfig> pintuanshare;
    private boolean                           needShowCollectionPos;
    /**
     * currentUserCardID and miaomi_spuid start as empty strings rather than null, so string calls
     * on a fresh instance do not throw.
     */
    private String                            currentUserCardID    = "";
    private boolean                           doesNeedRefreshBargainList = false;                     // 是否刷新
    private boolean                           doesNeedSendKanjia   = false;
    private boolean                           doesNeedRefreshPintuan = false;
    private boolean                           doesNeedRefreshHaiwaitao = false;
    private boolean                           doesNeedRefreshOrderDetail = false;

    /**
     * Unlike the other refresh markers this is an int, starting at -1, so it can carry more than
     * two states.
     */
    private int                               doesNeedRefreshView  = -1;
    private boolean                           messageGO            = false;

    private boolean                           needLoadingImageForHome = true;
    private boolean                           doesShouyeTanchuanCanClose = true;

    private boolean                           doesNeedRefreshShangxinList = false;

    private String miaomi_spuid = "";

    public boolean isDoesShouyeTanchuanCanClose() {
        return doesShouyeTanchuanCanClose;
    }

    public void setDoesShouyeTanchuanCanClose(boolean doesShouyeTanchuanCanClose) {
        this.doesShouyeTanchuanCanClose = doesShouyeTanchuanCanClose;
    }

    public boolean isNeedLoadingImageForHome() {
        return needLoadingImageForHome;
    }

    public void setNeedLoadingImageForHome(boolean needLoadingImageForHome) {
        this.needLoadingImageForHome = needLoadingImageForHome;
    }

    public boolean isDoesNeedRefreshShangxinList() {
        return doesNeedRefreshShangxinList;
    }

    public void setDoesNeedRefreshShangxinList(boolean doesNeedRefreshShangxinList) {
        this.doesNeedRefreshShangxinList = doesNeedRefreshShangxinList;
    }

    public boolean isMessageGO() {
        return messageGO;
    }

    public void setMessageGO(boolean messageGO) {
        this.messageGO = messageGO;
    }

    public String getMiaomi_spuid() {
        return miaomi_spuid;
    }

    public void setMiaomi_spuid(String miaomi_spuid) {
        this.miaomi_spuid = miaomi_spuid;
    }

    public boolean isDoesNeedRefreshOrderDetail() {
        return doesNeedRefreshOrderDetail;
    }

    public void setDoesNeedRefreshOrderDetail(boolean doesNeedRefreshOrderDetail) {
        this.doesNeedRefreshOrderDetail = doesNeedRefreshOrderDetail;
    }

    public boolean isDoesNeedRefreshHaiwaitao() {
        return doesNeedRefreshHaiwaitao;
    }

    public void setDoesNeedRefreshHaiwaitao(boolean doesNeedRefreshHaiwaitao) {
        this.doesNeedRefreshHaiwaitao = doesNeedRefreshHaiwaitao;
    }

    public boolean isDoesNeedRefreshPintuan() {
        return doesNeedRefreshPintuan;
    }

    public void setDoesNeedRefreshPintuan(boolean doesNeedRefreshPintuan) {
        this.doesNeedRefreshPintuan = doesNeedRefreshPintuan;
    }

    public int getDoesNeedRefreshView() {
        return doesNeedRefreshView;
    }

    public void setDoesNeedRefreshView(int doesNeedRefreshView) {
        this.doesNeedRefreshView = doesNeedRefreshView;
    }

    public boolean isDoesNeedSendKanjia() {
        return doesNeedSendKanjia;
    }

    public void setDoesNeedSendKanjia(boolean doesNeedSendKanjia) {
        this.doesNeedSendKanjia = doesNeedSendKanjia;
    }

    public boolean isDoesNeedRefreshBargainList() {
        return doesNeedRefreshBargainList;
    }

    public void setDoesNeedRefreshBargainList(boolean doesNeedRefreshBargainList) {
        this.doesNeedRefreshBargainList = doesNeedRefreshBargainList;
    }

    public boolean isRefreshOrderDetail() {
        return refreshOrderDetail;
    }

    public void setRefreshOrderDetail(boolean refreshOrderDetail) {
        this.refreshOrderDetail = refreshOrderDetail;
    }

    public HashMap<String, MPinTuanBulkShareConfig> getPintuanshare() {
        return pintuanshare;
    }

    public void setPintuanshare(HashMap<String, MPinTuanBulkShareConfig> pintuanshare) {
        this.pintuanshare = pintuanshare;
    }

    public String getCurrentUserCardID() {
        return currentUserCardID;
    }

    public void setCurrentUserCardID(String currentUserCardID) {
        this.currentUserCardID = currentUserCardID;
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards; the cast
     * assumes the shared runTimeData field holds a RunTimeData, and any other BaseRunTimeData
     * stored there first would make it throw ClassCastException.
     */
    public static RunTimeData getInstance() {
        if (runTimeData == null) {
            runTimeData = new RunTimeData();
        }
        return (RunTimeData) runTimeData;
    }

    /**
     * Looks up the context through AppData on every call instead of keeping a field, and returns
     * the application context, which is not tied to any single screen.
     */
    public Context getContext() {
        return AppData.getInstance().getApplicationContext();
    }

    public int getCurrentCategoryID() {
        return currentCategoryID;
    }

    public void setCurrentCategoryID(int currentCategoryID) {
        this.currentCategoryID = currentCategoryID;
    }

    /**
     * Returns the stored list itself, so changes made through it by any caller are seen by every
     * later caller.
     */
    public ArrayList<ImageItem> getChoseImage() {
        return choseImage;
    }

    public void setChoseImage(ArrayList<ImageItem> choseImage) {
        this.choseImage = choseImage;
    }

    public boolean isRefreshHome() {
        return refreshHome;
    }

    public void setRefreshHome(boolean refreshHome) {
        this.refreshHome = refreshHome;
    }

    public boolean isRefreshCart() {
        return refreshCart;
    }

    public void setRefreshCart(boolean refreshCart) {
        this.refreshCart = refreshCart;
    }

    public boolean isSendCart() {
        return sendCart;
    }

    public void setSendCart(boolean sendCart) {
        this.sendCart = sendCart;
    }

    public MHomeShop getShop() {
        return shop;
    }

    public void setShop(MHomeShop shop) {
        this.shop = shop;
    }

    public boolean isJixiaxian() {
        return jixiaxian;
    }

    public void setJixiaxian(boolean jixiaxian) {
        this.jixiaxian = jixiaxian;
    }

    public boolean isGoTop() {
        return goTop;
    }

    public void setGoTop(boolean goTop) {
        this.goTop = goTop;
    }

    public boolean isRefreshHomePrice() {
        return refreshHomePrice;
    }

    public void setRefreshHomePrice(boolean refreshHomePrice) {
        this.refreshHomePrice = refreshHomePrice;
    }

    public int getDeviceDPI() {
        return deviceDPI;
    }

    public void setDeviceDPI(int deviceDPI) {
        this.deviceDPI = deviceDPI;
    }

    public MHomeSearchWord getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(MHomeSearchWord searchWord) {
        this.searchWord = searchWord;
    }

    public boolean isStartViewFlow() {
        return startViewFlow;
    }

    public void setStartViewFlow(boolean startViewFlow) {
        this.startViewFlow = startViewFlow;
    }

    public List<MHaiWaiTaoCategory> getHwtcategory() {
        return hwtcategory;
    }

    public void setHwtcategory(List<MHaiWaiTaoCategory> hwtcategory) {
        this.hwtcategory = hwtcategory;
    }

    public List<HomeCatogeries> getCatogeries() {
        return catogeries;
    }

    public void setCatogeries(List<HomeCatogeries> catogeries) {
        this.catogeries = catogeries;
    }

    public boolean isNeedShowCollectionPos() {
        return needShowCollectionPos;
    }

    public void setNeedShowCollectionPos(boolean needShowCollectionPos) {
        this.needShowCollectionPos = needShowCollectionPos;
    }

    public boolean isStartHwtViewFlow() {
        return startHwtViewFlow;
    }

    public void setStartHwtViewFlow(boolean startHwtViewFlow) {
        this.startHwtViewFlow = startHwtViewFlow;
    }

    public boolean isIshwtTab() {
        return ishwtTab;
    }

    public void setIshwtTab(boolean ishwtTab) {
        this.ishwtTab = ishwtTab;
    }

    public int getNew_spell_bulk_second() {
        return new_spell_bulk_second;
    }

    public void setNew_spell_bulk_second(int new_spell_bulk_second) {
        this.new_spell_bulk_second = new_spell_bulk_second;
    }

    public boolean isDoesNeedCheck() {
        return doesNeedCheck;
    }

    public void setDoesNeedCheck(boolean doesNeedCheck) {
        this.doesNeedCheck = doesNeedCheck;
    }

}
