package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its methods, so on
 * the SDK 35 host WallpaperManager cannot even load without it. Never used on SDK 35.
 */
public final class WallpaperDescription {
}
