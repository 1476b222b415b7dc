package model;

import pl.com.tt.android.edsclient.R;

/**
 * Period of a trend state. DetailLoader.buildDetail always sets LIVE.
 */
public enum BroadcastType {
    LIVE(R.drawable.ic_trend_live, R.string.info_live_trend_limit) {
        /** A live window may not pass the newest value. */
        @Override
        public boolean canScroll(long offset, long leftTime, long rightTime, long minX, long maxX) {
            return offset < 0 || rightTime + offset <= maxX;
        }

        @Override
        public boolean isAtLimit(long leftTime, long rightTime, long minX, long maxX) {
            return rightTime >= maxX;
        }
    },
    HISTORICAL(R.drawable.ic_trend_historical, R.string.info_historical_trend_limit);

    /** Icon of the mode switch in the trend menu. */
    public final int iconRes;

    /** Told when the chart is dragged against the edge of what it holds. */
    public final int limitMessage;

    BroadcastType(int iconRes, int limitMessage) {
        this.iconRes = iconRes;
        this.limitMessage = limitMessage;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLimitMessage() {
        return limitMessage;
    }

    /** Whether the chart window may move by offset ms; a historical window moves with its navigator. */
    public boolean canScroll(long offset, long leftTime, long rightTime, long minX, long maxX) {
        return true;
    }

    /** Whether the chart window touches the edge of the navigator's range. */
    public boolean isAtLimit(long leftTime, long rightTime, long minX, long maxX) {
        return leftTime <= minX || rightTime >= maxX;
    }
}
