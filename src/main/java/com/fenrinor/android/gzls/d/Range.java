package com.fenrinor.android.gzls.d;

/**
 * Pair of int bounds with an optional label. Nothing checks that start is at most end.
 */
public class Range {

    private int start;

    private int end;

    private String label;

    public Range(int start, int end) {
        super();
        this.start = start;
        this.end = end;
    }

    /**
     * The two-argument form leaves label null.
     */
    public Range(int start, int end, String label) {
        this(start, end);
        this.label = label;
    }

    public int getEnd() {
        return end;
    }

    public String getLabel() {
        return label;
    }

    public int getStart() {
        return start;
    }
}
