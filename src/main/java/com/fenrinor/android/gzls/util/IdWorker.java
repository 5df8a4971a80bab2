package com.fenrinor.android.gzls.util;

import java.util.Random;

/**
 * Snowflake-style unique ids: milliseconds since EPOCH in the high bits, then a worker id picked
 * at random once per process (10 bits), then a per-millisecond sequence (12 bits). The state is
 * shared by all instances, so ids from different IdWorker objects never repeat.
 */
public class IdWorker {
    private static final long EPOCH = 1288834974657L;
    private static final long WORKER_ID_BITS = 10L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);
    private static final long WORKER_ID = new Random().nextInt(1 << WORKER_ID_BITS);

    private static long lastTimestamp = -1L;
    private static long sequence = 0L;

    public IdWorker() {
    }

    public long nextId() {
        synchronized (IdWorker.class) {
            long timestamp = System.currentTimeMillis();
            if (timestamp < lastTimestamp) {
                // The clock went back: keep counting from the last time used.
                timestamp = lastTimestamp;
            }
            if (timestamp == lastTimestamp) {
                sequence = (sequence + 1) & SEQUENCE_MASK;
                if (sequence == 0) {
                    while (timestamp <= lastTimestamp) {
                        timestamp = System.currentTimeMillis();
                    }
                }
            } else {
                sequence = 0L;
            }
            lastTimestamp = timestamp;
            return ((timestamp - EPOCH) << (WORKER_ID_BITS + SEQUENCE_BITS))
                    | (WORKER_ID << SEQUENCE_BITS)
                    | sequence;
        }
    }

    /**
     * The same kind of id as nextId.
     */
    public long getIdRaw() {
        return nextId();
    }
}
