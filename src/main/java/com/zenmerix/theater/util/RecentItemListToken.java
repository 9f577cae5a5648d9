/*
 * Captures ArrayList<BrowseHistoryItem> at runtime so Gson can rebuild the generic list.
 */
package com.zenmerix.theater.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RecentItemListToken extends TypeToken<ArrayList<BrowseHistoryItem>> {
}
