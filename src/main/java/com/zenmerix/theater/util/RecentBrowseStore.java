/*
 * Keeps a newest-first list of at most ten browsed items as JSON in its own preference file.
 * getRecentItems parses the list. addRecentItem reads it, moves the item to the front or inserts
 * it there, trims the list and writes it back.
 */
package com.zenmerix.theater.util;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RecentBrowseStore {
    public static final Gson gson = new Gson();
    /**
     * Gson uses this token to build a mutable ArrayList, which the insert and remove calls in
     * addRecentItem rely on.
     */
    public static final Type listType = new RecentItemListToken().getType();

    public static List<BrowseHistoryItem> getRecentItems(Context context) {
        if (context == null) {
            return new ArrayList();
        }
        String json = context.getApplicationContext().getSharedPreferences("zenmerix_recent_browse", Context.MODE_PRIVATE).getString("items", "[]");
        try {
            // Both unparsable JSON and a parsed null become an empty list instead of an error.
            List<BrowseHistoryItem> items = gson.fromJson(json, listType);
            if (items == null) {
                return new ArrayList();
            }
            return items;
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    public static void addRecentItem(Context context, BrowseHistoryItem item) {
        List<BrowseHistoryItem> items = getRecentItems(context);
        Iterator<BrowseHistoryItem> iterator = items.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            BrowseHistoryItem old = iterator.next();
            // Items match on type plus id, and only the first match is removed. Example: an item
            // already at index 5 of ten moves to index 0 and the size stays 10; a new item makes
            // 11, and the oldest entry is dropped.
            if (item.type.equals(old.type) && item.id == old.id) {
                iterator.remove();
                break;
            }
        }
        items.add(0, item);
        while (items.size() > 10) {
            items.remove(items.size() - 1);
        }
        context.getApplicationContext().getSharedPreferences("zenmerix_recent_browse", Context.MODE_PRIVATE).edit().putString("items", gson.toJson(items)).apply();
    }
}
