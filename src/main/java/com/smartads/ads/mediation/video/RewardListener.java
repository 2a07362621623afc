package com.smartads.ads.mediation.video;

/**
 * Hears rewarded video events; no member is called yet.
 */
public interface RewardListener {
}
