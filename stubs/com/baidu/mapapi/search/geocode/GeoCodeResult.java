/*
 * Stand-in for Baidu's GeoCodeResult: the type of a forward geocoding outcome.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
