package se.elnolia.cello.pms.generic;

/**
 * The granularity periods of PM data collection.
 */
enum GranularityPeriod {
    /**
     * Each value is the length of the period in seconds.
     */
    MINUTES_5(300), MINUTES_15(900), HOUR_1(3600);

    private final int seconds;

    private GranularityPeriod(int seconds) {
        this.seconds = seconds;
    }

    int inSeconds() {
        return seconds;
    }
}
