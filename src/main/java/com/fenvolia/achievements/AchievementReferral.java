package com.fenvolia.achievements;

import java.util.Date;
import java.util.UUID;

/**
 * The id and time of one shared achievement, sent along as the share's deep link.
 */
public class AchievementReferral {
    private UUID id;
    private Date date;

    /**
     * Setters return this, so a referral can be built in one chain.
     */
    public AchievementReferral setId(UUID id) {
        this.id = id;
        return this;
    }

    public AchievementReferral setDate(Date date) {
        this.date = date;
        return this;
    }
}
