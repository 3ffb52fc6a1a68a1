// Stand-in for the Baidu map SDK's MapPoi: a place label on the map. The stand-in map shows no labels, so none is tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
