package com.jp.protection.priv.pro.lserver.mx;

import java.io.Serializable;
import java.util.Date;

public interface StatisticsMBean
{
  /** Scopes: today (0), the last days (a negative number of days), or overall. */
  public static final int SCOPE_TODAY = 0;
  public static final int SCOPE_OVERALL = 0x7fffffff;

  public abstract int getRequestsSucceededCount(int scope);

  public abstract int getRequestsFailedCount(int scope);

  public abstract int getErrorsCount(int scope);

  public abstract int getMaxLicenseSessionCount(int scope);

  public abstract int getActiveLicenseSessionCount();

  public abstract Date getStartTime();

  public abstract DownloadableStatisticsDescriptor[] getDownloadableStatisticsDescriptors();

  /** Returns the report of the scope as CSV, or null when it has no records. */
  public abstract byte[] downloadStatistics(int scope, String key);

  /**
   * A report that can be downloaded.
   */
  public interface DownloadableStatisticsDescriptor extends Serializable
  {
    public abstract String getKey();

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getFileName();
  }
}
