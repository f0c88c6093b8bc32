package com.jp;

/** The licence entry that AboutPanel shows; the protected application hands it in. */
public interface Entry {
    boolean isAvailable();

    boolean isValid();

    boolean isActive();

    String getUrl();

    String getValue();

    String getDate();

    String getStatus();

    String getStatusDetail();

    String getLink();

    String getExtra();

    /** Activates the licence entry. */
    void activate();
}
