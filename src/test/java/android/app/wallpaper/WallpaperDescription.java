// Stand-in for an API 36 class that Robolectric's WallpaperManager shadow names; SDK 35 lacks it.
package android.app.wallpaper;

/**
 * Holds no members; only its presence on the test classpath is needed.
 */
public final class WallpaperDescription
{
}
