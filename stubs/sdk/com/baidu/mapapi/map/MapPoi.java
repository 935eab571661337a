/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MapPoi (底图上的兴趣点).
 * 替身的地图不画底图, 所以没有兴趣点; 这个类型只为 OnMapClickListener.onMapPoiClick 存在.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
}
