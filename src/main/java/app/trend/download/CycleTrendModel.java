package app.trend.download;

import android.content.Intent;

import app.cycle.PointCoordinates;
import app.model.PointTrendDto;
import app.model.PointTrendValueDto;
import app.model.ServerDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State for one point on one server: each cycle range maps to its loaded trend. Key order follows
 * the intent's start timestamps, and the last key is treated as the current cycle.
 */
public class CycleTrendModel {

    // stores downloaded values from server, mapped by cycle
    public Map<PointCoordinates, PointTrendDto> entriesByCycle
            = new LinkedHashMap<>();
    public String iessesKey;
    public ServerDto serverKey;

    // timestamp of a sample found past its cycle end
    public long lastOutdatedTimestamp = 0;
    // true while some cycle has no values loaded yet
    public boolean complete;


    /**
     * Returns cycle time ranges as from-till tuple in seconds
     */
    public List<PointCoordinates> getCycles() {
        // Builds a new list on each call; null keys are skipped.
        Set<PointCoordinates> cycles = entriesByCycle.keySet();
        List<PointCoordinates> result = new LinkedList<>();
        for (PointCoordinates c : cycles) {
            if (c != null) {
                result.add(c);
            }
        }
        return result;
    }

    public List<PointTrendDto> getCycleValues() {
        Collection<PointTrendDto> values = entriesByCycle.values();
        List<PointTrendDto> result = new LinkedList<>();
        for (PointTrendDto e : values) {
            if (e != null) {
                result.add(e);
            }
        }
        return result;
    }

    public CycleTrendModel(Intent intent) {
        this.iessesKey = intent.getStringExtra("IESSES_BY_SERVER_KEY");
        this.serverKey = (ServerDto) intent.getSerializableExtra("server_key");

        long[] cycles = intent.getLongArrayExtra("CYCLE_TIMESTAMPS_KEY");
        // A missing length gives -1, so every range ends one second before it starts.
        long cycleLength = intent.getLongExtra("CYCLE_LENGTH_KEY", -1);

        // create the cycle ranges without values
        initCycles(cycles, cycleLength);

        // Matches updateCompleteFlag, where true means some cycle still lacks values.
        complete = true;
    }

    public boolean isCurrentCycleActive() {
        PointCoordinates currentCycle = getLatestCycle();

        if (currentCycle == null) {
            return false;
        }

        // Cycle bounds are in seconds; both ends are inclusive.
        long now = System.currentTimeMillis() / 1000;

        return (now >= currentCycle.getFrom() && now <= currentCycle.getTill());
    }

    /**
     * Returns the average interval between consecutive sample timestamps,
     * using at most 100 intervals. Repeated timestamps are skipped.
     */
    public final long averageSampleInterval(PointTrendDto pointTrendDto) {
        long result = 0;

        if (pointTrendDto == null) {
            return result;
        }

        long ts = 0;
        long sum = 0;
        int validSamples = 0;

        for (PointTrendValueDto sample : pointTrendDto.getValues()) {

            // Timestamp 0 matches the initial ts and is also skipped. For example, 100, 100, 110,
            // 130 gives intervals 10 and 20, average 15.
            if (sample == null || (sample.getTimestamp() == ts)) {
                // skip null samples and repeated timestamps
                continue;
            }

            if (ts == 0) {
                // first timestamp
                ts = sample.getTimestamp();
                continue;
            }

            // store interval
            sum += sample.getTimestamp() - ts;
            ts = sample.getTimestamp();
            // increase number of valid samples
            validSamples++;

            // Stops at 100 intervals, i.e. 101 distinct timestamps; the division truncates.
            if (validSamples > 99) {
                // enough
                break;
            }
        }

        if (validSamples > 0) {
            result = sum / validSamples;
        }

        return result;
    }

    /**
     * Returns the cycles to load: all of them while some cycle has no values,
     * otherwise only the range of the latest cycle after its latest sample.
     */
    public List<PointCoordinates> getCyclesToShow() {
        Set<PointCoordinates> all = entriesByCycle.keySet();
        if (all.isEmpty()) {
            return new LinkedList<>();
        } else {
            if (complete) {
                return new LinkedList<>(all);
            } else {
                PointCoordinates latest = getLatestCycle();
                List<PointCoordinates> result = new LinkedList<>();

                // Reached only when updateCompleteFlag found every cycle valued, so no value here
                // is null.
                for (PointTrendDto trend : entriesByCycle.values()) {
                    if (overlapsCycle(trend, latest)) {
                        // For example, cycle 1000–1600, latest valued sample 1450 and average
                        // interval 10 give the range 1450–1630.
                        long fromTime = latestTimestamp(trend.getValues());

                        if (latest.getFrom() > fromTime) {
                            // never start before the cycle
                            fromTime = latest.getFrom();
                        }

                        long tillTime = estimateCycleEnd(latest, trend);

                        // A range whose till is not after its from is skipped, and the next trend
                        // is tried.
                        if (fromTime < tillTime) {
                            // do not add empty range
                            result.add(new PointCoordinates(fromTime, tillTime));
                            return result;
                        }
                    }
                }

                // no range found, return the whole latest cycle
                result.add(latest);

                return result;
            }
        }
    }

    /**
     * Returns the end of the latest cycle plus three average sample
     * intervals, or plus 20 when no interval is known.
     *
     * @param latest just current cycle
     * @param pointTrendDto the values of the latest cycle
     */
    public final long estimateCycleEnd(PointCoordinates latest,
                                   PointTrendDto pointTrendDto) {
        // Reaches past the cycle end to catch samples stamped just after it; an interval of 10
        // gives till + 30.
        long interval = averageSampleInterval(pointTrendDto);
        long shift;

        if (interval > 0) {
            shift = interval * 3;
        } else {
            shift = 20;
        }

        return latest.getTill() + shift;
    }

    public ServerDto getServerKey() {
        return serverKey;
    }

    public String getIessesKey() {
        return iessesKey;
    }


    // returns latest (current) cycle
    public final PointCoordinates getLatestCycle() {
        Set<PointCoordinates> cycles = entriesByCycle.keySet();

        if (cycles.isEmpty()) {
            return null;
        }

        // the map keeps insertion order, so the last key is the latest cycle
        PointCoordinates[] result = cycles.toArray(new PointCoordinates[cycles.size()]);
        // No cycles gives null above.
        return result[result.length - 1];
    }

    /**
     * Returns the latest timestamp of the samples having a value.
     */
    public final long latestTimestamp(List<PointTrendValueDto> values) {
        // Returns 0 when no sample has a value; a null sample throws.
        long latest = 0;

        if (values.size() > 0) {
            for (PointTrendValueDto sample : values) {

                if (latest < sample.getTimestamp()
                        && sample.getValue() != null) {
                    latest = sample.getTimestamp();
                }
            }
        }

        return latest;
    }

    /**
     * Creates a range for every cycle start and maps it to no values yet.
     */
    public final void initCycles(long[] longs, long cycleDuration) {
        // Replaces all cycles; each range spans start to start + duration, so 1000 and 600 give
        // 1000–1600. A null array throws.
        entriesByCycle.clear();

        List<PointCoordinates> ranges = new ArrayList<>(longs.length);

        for (long l : longs) {
            PointCoordinates range =
                    new PointCoordinates(l, l + cycleDuration);
            ranges.add(range);
        }

        for (PointCoordinates c : ranges) {
            entriesByCycle.put(c, null);
        }
    }

    /**
     * Checks if the latest cycle needs a new download: there are no cycles,
     * the latest cycle has no values yet, or no sample past a cycle end was
     * seen and the latest valued sample is earlier than the cycle end minus
     * the average sample interval minus one.
     */
    public boolean shouldFetchLatest() {
        // no cycles yet
        if (entriesByCycle.keySet().isEmpty()) {
            return true;
        }

        PointCoordinates latest = getLatestCycle();

        PointTrendDto lastTrendDto = entriesByCycle.get(latest);

        if (lastTrendDto == null) {
            // nothing loaded for the latest cycle yet
            return true;
        }

        long validSamplesFrom = latestTimestamp(lastTrendDto.getValues());

        if (lastOutdatedTimestamp != 0) {
            // a sample past a cycle end was already received
            return false;
        }

        // average gap between samples
        long averageSampleInterval = averageSampleInterval(lastTrendDto);

        // For example, till 1600 and interval 10 give a boundary of 1589, so a latest valued
        // sample at 1585 needs a fetch and one at 1590 does not.
        long boundaryToSample = latest.getTill() - averageSampleInterval - 1;

        if (validSamplesFrom >= boundaryToSample) {
            return false;
        }

        return true;
    }

    /**
     * Merges new samples into "entriesByCycle", skipping trends without
     * samples, then updates the complete flag.
     */
    public void addSamples(List<PointTrendDto> samples) {
        for (PointTrendDto dto : samples) {
            List<PointTrendValueDto> values = dto.getValues();

            // Skipping empty trends keeps those cycles null, so they stay counted as missing and
            // are loaded again.
            if (values.isEmpty()) {
                continue;
            }

            // merge new values into a map of all received values
            mergeIntoCycle(dto);
        }

        // set completeness flag
        updateCompleteFlag();
    }

    /**
     * Updates complete flag after merging all new values with existing ones.
     */
    public final void updateCompleteFlag() {
        // An empty map leaves the flag false.
        complete = false;

        for (PointCoordinates cycle : entriesByCycle.keySet()) {
            PointTrendDto exists = entriesByCycle.get(cycle);

            if (exists == null || exists.getValues().isEmpty()) {
                // not set
                complete = true;
            }
        }
    }

    /**
     * Merges the samples of one trend into the first cycle containing it
     * and sorts them by timestamp.
     */
    public final void mergeIntoCycle(PointTrendDto newTrend) {
        // A trend that does not lie inside one cycle is dropped without notice; only the latest
        // cycle accepts a trend ending past its end.
        for (PointCoordinates cycle : entriesByCycle.keySet()) {
            // trend belongs to this cycle
            if (overlapsCycle(newTrend, cycle)) {

                PointTrendDto existingDto = entriesByCycle.get(cycle);

                if (existingDto != null) {
                    List<PointTrendValueDto> newValues = newTrend.getValues();
                    List<PointTrendValueDto> existingValues = existingDto.getValues();

                    mergeSamples(cycle, newValues, existingValues);

                    // Appended inputs may be out of timestamp order, hence the sort; a null
                    // timestamp throws.
                    Collections.sort(existingValues, (v1, v2) -> v1.getTimestamp().compareTo(v2.getTimestamp()));
                } else {
                    // store all as-is, as nothing exists here yet
                    entriesByCycle.put(cycle, newTrend);
                    // The stored trend's own list is sorted in place, and later merges append to
                    // that same list.
                    Collections.sort(newTrend.getValues(), (v1, v2) -> v1.getTimestamp().compareTo(v2.getTimestamp()));
                }
                // one trend per cycle only
                break;
            }
        }
    }

    public final boolean overlapsCycle(PointTrendDto newTrend, PointCoordinates cycle) {
        // True when the trend range lies wholly inside the cycle, bounds inclusive; for the latest
        // cycle the trend may end past the cycle end. Other partial overlaps give false.
        return newTrend.getFrom() >= cycle.getFrom()
                && (newTrend.getTill() <= cycle.getTill() || cycle.equals(getLatestCycle()));
    }


    /**
     * Adds input samples having a value to the existing ones, unless a sample
     * with the same timestamp and value already exists, then prunes the
     * existing samples.
     */
    public final void mergeSamples(PointCoordinates cycle,
                                        List<PointTrendValueDto> inputList,
                                        List<PointTrendValueDto> existing) {
        // Same timestamp with a different value keeps both samples; inputs without a value are
        // never added. Each input scans all existing samples.
        for (PointTrendValueDto input : inputList) {
            boolean add = true;
            Long now = input.getTimestamp();

            // check value with same timestamp.
            for (PointTrendValueDto value : existing) {
                Long when = value.getTimestamp();
                Double val = value.getValue();

                // this value already exists and can be discarded
                if ((now.equals(when)) && (val != null) && (val.equals(input.getValue()))) {
                    add = false;
                    break;
                }
            }

            if (add) {
                if (input.getValue() != null) {
                    existing.add(input);
                }
            }
        }

        // Pruning runs after every merge and also covers samples that were already there.
        pruneSamples(cycle, existing);
    }

    /**
     * Removes samples past the cycle end, remembering their timestamp,
     * and samples without a value.
     */
    public final void pruneSamples(PointCoordinates input,
                                        List<PointTrendValueDto> output) {
        // iterate backward
        int i = output.size();

        // Walks backward so removals do not shift samples still to be visited. A sample exactly at
        // till is kept.
        while (--i >= 0) {
            PointTrendValueDto c = output.get(i);

            // For samples past till, lastOutdatedTimestamp ends up holding the timestamp of the
            // lowest-index one.
            if (c.getTimestamp() > input.getTill()) {
                // remember outdated timestamp
                lastOutdatedTimestamp = c.getTimestamp();
                output.remove(i);
            } else {
                // this timestamp is OK, but null value
                // will be removed here
                if (c.getValue() == null) {
                    output.remove(i);
                }
            }
        }
    }

    /**
     * Returns the complete flag
     */
    public boolean isComplete() {
        return complete;
    }
}
