/*
 * Wraps one Reward reference, fixed at construction, with no setter.
 */
package com.fenrinor.android.gzls.d;

import com.fenrinor.android.gzls.bo.Reward;

public class RewardEvent {

    private Reward reward;

    public RewardEvent(Reward reward) {
        super();
        this.reward = reward;
    }

    public Reward getReward() {
        return reward;
    }

}
