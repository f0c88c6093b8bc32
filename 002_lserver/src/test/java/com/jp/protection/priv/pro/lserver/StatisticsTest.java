package com.jp.protection.priv.pro.lserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jp.protection.priv.pro.lserver.mx.StatisticsMBean;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.util.Arrays;

import org.junit.Test;

public class StatisticsTest extends ServerTestSupport {

    int[] counts(StatisticsMBean statistics) {
        return new int[]{
            statistics.getRequestsSucceededCount(StatisticsMBean.SCOPE_TODAY),
            statistics.getRequestsFailedCount(StatisticsMBean.SCOPE_TODAY),
            statistics.getRequestsSucceededCount(StatisticsMBean.SCOPE_OVERALL),
            statistics.getRequestsFailedCount(StatisticsMBean.SCOPE_OVERALL),
            statistics.getErrorsCount(StatisticsMBean.SCOPE_OVERALL)};
    }

    @Test
    public void countsRecordsAndReloadsTheRequests() throws Exception {
        StatisticsMBean statistics = bean("admin", "secret", StatisticsMBean.class);
        assertEquals(1, request("ann", LicensingService.ATTR_SERIAL_NUMBER, "S-1").getCode());
        assertEquals(2, request("bob", LicensingService.ATTR_SERIAL_NUMBER, "S-1").getCode());
        LicensingServiceResult opened = service().openSession(map());
        assertEquals(2, service().requestLicense(opened.getSessionID(), new ProductInfo("other", "Other", "", 1, 0), map()).getCode());
        // only the granted request keeps its start
        assertEquals(1, ((LicensingStatisticsModule) server.getModule(LicensingStatisticsModule.ID)).sessionStarts.size());
        assertEquals(1, statistics.getActiveLicenseSessionCount());
        assertEquals(0, statistics.getMaxLicenseSessionCount(StatisticsMBean.SCOPE_OVERALL));

        // a licence session that ends is recorded with its duration and raises the maximum
        opened = service().openSession(map(LicensingService.ATTR_USER_NAME, "dee"));
        service().requestLicense(opened.getSessionID(), DEMO, map(LicensingService.ATTR_USER_NAME, "dee"));
        service().closeSession(opened.getSessionID());
        assertEquals("[2, 2, 2, 2, 0]", Arrays.toString(counts(statistics)));
        // the actions are hidden (""), so the granted requests are counted as sessions too
        int max = statistics.getMaxLicenseSessionCount(StatisticsMBean.SCOPE_OVERALL);
        assertTrue(max > 0);

        StatisticsMBean.DownloadableStatisticsDescriptor[] reports = statistics.getDownloadableStatisticsDescriptors();
        assertEquals(4, reports.length);
        // the report keys are hidden (""), so each one downloads the licence session records; with the
        // actions hidden too, these are the two granted requests and the session that ended
        String csv = new String(statistics.downloadStatistics(StatisticsMBean.SCOPE_OVERALL, reports[0].getKey()));
        String[] lines = csv.split("\n");
        assertEquals(4, lines.length);
        assertEquals(LicensingStatisticsModule.StatisticsEntry.getCSVHeader(false), lines[0]);
        assertTrue(lines[3], lines[3].contains("\"dee\"") && lines[3].contains("\"Demo\",\"1.0\",\"E-1\""));

        restart();
        statistics = bean("admin", "secret", StatisticsMBean.class);
        assertEquals("[2, 2, 2, 2, 0]", Arrays.toString(counts(statistics)));
        assertEquals(max, statistics.getMaxLicenseSessionCount(StatisticsMBean.SCOPE_OVERALL));
    }
}
