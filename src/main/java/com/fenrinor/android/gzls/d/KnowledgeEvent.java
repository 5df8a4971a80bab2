/*
 * Wraps one Knowledge reference, set once in the constructor, with no setter.
 */
package com.fenrinor.android.gzls.d;

import com.fenrinor.android.gzls.c.Knowledge;

public class KnowledgeEvent {

    private Knowledge knowledge;

    public KnowledgeEvent(Knowledge knowledge) {
        super();
        this.knowledge = knowledge;
    }

    public Knowledge getKnowledge() {
        return knowledge;
    }

}
