/*
 * Stand-in for Baidu's Overlay: something BaiduMap keeps.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
