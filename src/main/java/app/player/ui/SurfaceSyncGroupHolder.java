/*
 * Holder for one mutable SurfaceSyncGroup reference, null until assigned.
 */
package app.player.ui;

import android.window.SurfaceSyncGroup;

public final class SurfaceSyncGroupHolder {
    public SurfaceSyncGroup syncGroup;
}
