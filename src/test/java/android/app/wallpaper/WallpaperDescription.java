// Host gap, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, so
// on SDK 35 the first WallpaperManager use fails to load without it.
package android.app.wallpaper;

import android.util.SparseArray;

public class WallpaperDescription {

    public SparseArray<?> getCropHints() {
        return new SparseArray<>();
    }
}
