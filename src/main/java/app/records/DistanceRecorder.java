/*
 * Keeps the fastest time, in seconds, to cover a fixed distance span. Samples fill a 200-slot ring
 * of elapsed seconds indexed by distance step; once a full span is covered, the newest slot minus
 * the oldest is compared with the best, and the lower time wins.
 */
package app.records;

import android.content.res.Resources;
import android.util.Log;

import achievements.DistanceAchievement;

import com.fentavio.service.SpecTrekService;

public class DistanceRecorder extends DistanceAchievement {
    private final int[] ring;
    private final int samplePeriod;
    private final int stepSize;
    private int lastIndex;
    private int lastSample;
    private int lastStep;
    private long startTime;

    public DistanceRecorder(int sampleSize, Resources resources, int nameId, int labelId) {
        super("dist." + sampleSize, resources.getString(nameId), resources.getString(labelId), 5);
        this.samplePeriod = sampleSize;
        // Integer division: a span of 1000 gives 5 units per slot, so the 200 slots cover one
        // span.
        this.stepSize = sampleSize / 200;
        this.ring = new int[200];
    }

    private boolean isWithinLimit(float timeSeconds) {
        if (timeSeconds <= 0.0f) {
            Log.e("DISTREC", "negative seconds: " + timeSeconds);
            return false;
        }
        SpecTrekService service = SpecTrekService.getInstance();
        if (service == null) {
            return true;
        }
        // samplePeriod divided by seconds is the average rate over the span, and it must not
        // exceed getMinDistance.
        float maxRate = service.getMinDistance();
        if (((float) this.samplePeriod) / timeSeconds <= maxRate) {
            return true;
        }
        return false;
    }

    private void reset(long t, int position) {
        this.startTime = t;
        this.lastIndex = 0;
        this.ring[0] = 0;
        this.lastSample = position;
        this.lastStep = position;
    }

    @Override
    public boolean checkTrigger(long t, int which) {
        // A which of 1 restarts the window at distance 0 without reporting a record.
        if (which == 1) {
            reset(t, 0);
            return false;
        }
        SpecTrekService service = SpecTrekService.getInstance();
        return recordSample(t, (int) service.getSession().getDistance());
    }

    @Override
    public String formatValue(float value) {
        // For example, 3725 seconds gives 01:02:05.
        int sec = (int) value;
        int s = sec % 60;
        int min = sec / 60;
        int m = min % 60;
        int h = min / 60;
        return new StringBuilder(8).append(h / 10).append(h % 10).append(':').append(m / 10).append(m % 10).append(':').append(s / 10).append(s % 10).toString();
    }

    public boolean recordSample(long time, int totalDistance) {
        // A jump of more than one span cannot be spread over the ring, so the window restarts at
        // this sample.
        if (totalDistance - this.lastSample > this.samplePeriod) {
            reset(time, totalDistance);
            return false;
        }
        this.lastSample = totalDistance;
        // The ring holds elapsed seconds per distance step; steps passed since the last sample are interpolated.
        int index = (totalDistance / this.stepSize) % this.ring.length;
        int sec = (int) ((time - this.startTime) / 1000);
        int count = ((index - this.lastIndex) + this.ring.length) % this.ring.length;
        if (count == 0) {
            return false;
        }
        int from = this.ring[this.lastIndex];
        int dsec = sec - from;
        // Slot 3 at 10 s and slot 5 reached at 14 s give count 2, dsec 4 and values 10, 12, 14, so
        // ring[index] ends equal to sec.
        for (int i = 0; i <= count; i++) {
            this.ring[(this.lastIndex + i) % this.ring.length] = ((i * dsec) / count) + from;
        }
        if (this.ring[index] != sec) {
            throw new RuntimeException(this.ring[index] + " != " + sec);
        }
        this.lastIndex = index;
        if (totalDistance - this.lastStep < this.samplePeriod) {
            return false;
        }
        // The next slot still holds the time from one span earlier.
        float elapsedTime = (float) (sec - this.ring[(index + 1) % this.ring.length]);
        if (isWithinLimit(elapsedTime)) {
            float best = getValue();
            // A tie keeps the old best, and a NaN best is always replaced.
            if (!Float.isNaN(best) && elapsedTime >= best) {
                return false;
            }
            updateValue(elapsedTime);
            return true;
        }
        // Over the rate limit or a non-positive time: the window restarts from this sample.
        reset(time, totalDistance);
        return false;
    }
}
