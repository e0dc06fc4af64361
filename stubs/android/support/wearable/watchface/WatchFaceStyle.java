/*
 * Stand-in for the Wear support library's WatchFaceStyle, which no reachable registry serves.
 * Written only from what its callers use; it is not the real library. It only keeps the values.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    /* The values the watch face asked for, as its builder holds them. */
    private final Builder mValues;

    private WatchFaceStyle(Builder builder) {
        mValues = builder;
    }

    public static class Builder {
        private int mCardPeekMode;
        private int mBackgroundVisibility;
        private int mStatusBarGravity;
        private int mHotwordIndicatorGravity;
        private boolean mShowSystemUiTime;

        /* The service names the watch face; the stand-in does not use it. */
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            mCardPeekMode = peekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            mBackgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            mStatusBarGravity = gravity;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            mHotwordIndicatorGravity = gravity;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            mShowSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
