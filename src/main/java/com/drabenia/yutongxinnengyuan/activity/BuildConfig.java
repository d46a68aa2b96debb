package com.drabenia.yutongxinnengyuan.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
