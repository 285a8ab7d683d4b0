/*
 * Plain static fields read directly by the ad code and the image list. The int flags start at 0,
 * and AdsClass, AdsClassAlterNative, SkUtils and the adapter act only on the value 1.
 */
package com.ixvotia.ShivStatus.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings the screens share. MainActivity fills them from the web service's "AllDetails1".
 */
public class userManager {

    /** Banner placement id that the screens hand to AdView. */
    public static final String banner = "BANNER_PLACEMENT_ID";

    public static int AdsPos;
    public static int adsfaceBook;
    public static int adsStartApp;
    public static int BNR1;
    public static int BNR2;
    public static int appUpDate;
    public static String AdsUrl = "";
    public static String AdsImage = "";

    /** Image links, with a "-1" ad slot before every third one. */
    public static List<String> ImageUrls = new ArrayList<>();
}
