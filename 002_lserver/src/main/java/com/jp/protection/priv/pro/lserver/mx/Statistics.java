/*
 * Serves licensing statistics as a management bean by forwarding every call, with its scope and
 * key unchanged, to the LicensingStatisticsModule of the server it was built for. It keeps no
 * state besides that module reference. The nested descriptor is a plain value describing one
 * downloadable report.
 */
package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.priv.pro.lserver.LicenseServer;
import com.jp.protection.priv.pro.lserver.LicensingStatisticsModule;

import java.util.Date;

public class Statistics implements StatisticsMBean
{

  protected LicensingStatisticsModule fModule;

  public Statistics(LicenseServer aLicensingServer)
  {
    // The module is looked up once per bean through the static accessor for the given server, so
    // all statistics come from that server's module.
    fModule = LicensingStatisticsModule.getLicensingStatisticsModule(aLicensingServer);
  }

  public int getRequestsSucceededCount(int aScope)
  {
    return fModule.getRequestsSucceededCount(aScope);
  }

  public int getRequestsFailedCount(int aScope)
  {
    return fModule.getRequestsFailedCount(aScope);
  }

  public int getErrorsCount(int aScope)
  {
    return fModule.getErrorsCount(aScope);
  }

  public int getMaxLicenseSessionCount(int aScope)
  {
    return fModule.getMaxLicenseSessionCount(aScope);
  }

  public int getActiveLicenseSessionCount()
  {
    return fModule.getActiveLicenseSessionCount();
  }

  public Date getStartTime()
  {
    return fModule.getStartTime();
  }

  public DownloadableStatisticsDescriptor[] getDownloadableStatisticsDescriptors()
  {
    return fModule.getDownloadableStatisticsDescriptors();
  }

  public byte[] downloadStatistics(int aScope, String aKey)
  {
    return fModule.downloadStatistics(aScope, aKey);
  }

  /**
   * Holds a report's key, display name, description and file name as given, with no checks.
   * downloadStatistics is asked for a report by this key.
   */
  public static class DownloadableStatisticsDescriptorImpl implements DownloadableStatisticsDescriptor
  {
    public static final long serialVersionUID = 1L;

    protected String fKey;
    protected String fName;
    protected String fDescription;
    protected String fFileName;

    public DownloadableStatisticsDescriptorImpl(String aKey, String aName, String aDescription, String aFileName)
    {
      fKey = aKey;
      fName = aName;
      fDescription = aDescription;
      fFileName = aFileName;
    }

    public String getKey()
    {
      return fKey;
    }

    public String getName()
    {
      return fName;
    }

    public String getDescription()
    {
      return fDescription;
    }

    public String getFileName()
    {
      return fFileName;
    }
  }
}
