/*
 * Pairs a Knowledge item with an int position; both are fixed at construction and have no setters.
 */
package com.fenrinor.android.gzls.d;

import com.fenrinor.android.gzls.c.Knowledge;

public class KnowledgeAtIndex {

    private Knowledge knowledge;

    private int index;

    public KnowledgeAtIndex(Knowledge knowledge, int index) {
        super();
        this.knowledge = knowledge;
        this.index = index;
    }

    public Knowledge getKnowledge() {
        return knowledge;
    }

    public int getIndex() {
        return index;
    }

}
