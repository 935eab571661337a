/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.OverlayOptions (覆盖物选项的共同类型).
 * 具体的选项是 MarkerOptions 和 CircleOptions, 由 BaiduMap.addOverlay 变成覆盖物.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
