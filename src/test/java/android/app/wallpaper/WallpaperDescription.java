package android.app.wallpaper;

// Robolectric 4.18.1 at sdk 35 needs this class for WallpaperManager but android-all 15 lacks it (NoClassDefFoundError).
public class WallpaperDescription {
}
