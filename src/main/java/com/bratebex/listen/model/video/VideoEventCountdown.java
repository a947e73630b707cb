package com.bratebex.listen.model.video;

/**
 * Time left until a moment, split into whole days, hours and minutes. A moment in the past gives
 * all zeros.
 */
public class VideoEventCountdown {

    private final int days;

    private final int hours;

    private final int minutes;

    /**
     * @param remainingMs time left in ms; 90061000 (1 d 1 h 1 min 1 s) gives 1, 1, 1
     */
    public VideoEventCountdown(long remainingMs) {
        long totalMinutes = Math.max(0, remainingMs) / 60000L;
        days = (int) (totalMinutes / (60 * 24));
        hours = (int) ((totalMinutes / 60) % 24);
        minutes = (int) (totalMinutes % 60);
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    @Override
    public String toString() {
        return "VideoEventCountdown{" + "days=" + days + ", hours=" + hours + ", minutes=" + minutes + '}';
    }
}
