package com.jp.protection.priv.pro.lserver;

import au.com.bytecode.opencsv.CSVReader;

import com.jp.protection.priv.pro.lserver.mx.Statistics.DownloadableStatisticsDescriptorImpl;
import com.jp.protection.priv.pro.lserver.mx.StatisticsMBean;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;

import dev.util.CalendarUtil;
import dev.util.StringUtils;
import dev.util.rule.CompositeRule;
import dev.util.rule.Rule;
import dev.util.rule.RuleResult;

import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class LicensingStatisticsModule extends BaseModule {
    public LicensingStatisticsModule()
    {
    }

    public void setFileName(String s)
    {
        fileName = s;
    }

    @Override
    public boolean init(LicenseServer licenseserver, Map map)
    {
        boolean flag = super.init(licenseserver, map);
        if(flag)
        {
            installRules(licenseserver);
            flag = loadRecords();
        }
        return flag;
    }

    private void installRules(LicenseServer licenseserver)
    {
        licenseserver.getLicenseServerRules().setPostProcessRule(2, new CompositeRule(Arrays.asList(new Rule[] {
            licenseserver.getLicenseServerRules().getPostProcessRule(2), new RequestOutcomeRule()
        })));
        licenseserver.getLicenseServerRules().setPreProcessRule(5, new CompositeRule(Arrays.asList(new Rule[] {
            licenseserver.getLicenseServerRules().getPreProcessRule(5), new PreProcessSessionRule()
        })));
        licenseserver.getLicenseServerRules().setPreProcessRule(1, new CompositeRule(Arrays.asList(new Rule[] {
            licenseserver.getLicenseServerRules().getPreProcessRule(1), new PreProcessUserRule()
        })));
        licenseserver.getLicenseServerRules().setPostProcessRule(3, new CompositeRule(Arrays.asList(new Rule[] {
            licenseserver.getLicenseServerRules().getPostProcessRule(3), new PostProcessSessionRule()
        })));
        descriptors = (new StatisticsMBean.DownloadableStatisticsDescriptor[] {
            new DownloadableStatisticsDescriptorImpl(detailReportKey, decodedStrings[11], decodedStrings[8],
                                                     decodedStrings[16]), new DownloadableStatisticsDescriptorImpl(userReportKey, decodedStrings[7],
                                                         decodedStrings[13],
                                                         decodedStrings[12]), new DownloadableStatisticsDescriptorImpl(sessionReportKey,
                                                             decodedStrings[15], decodedStrings[10],
                                                             decodedStrings[17]), new DownloadableStatisticsDescriptorImpl(moduleLoggerName,
                                                                 decodedStrings[9],
                                                                 decodedStrings[14], decodedStrings[6])
        });
    }

    @Override
    public void release()
    {
        super.release();
    }

    public void log(String s)
    {
        LicenseServerContext.getLogger(moduleLoggerName).info(s);
    }

    public static LicensingStatisticsModule getLicensingStatisticsModule(LicenseServer licenseserver)
    {
        return (LicensingStatisticsModule)licenseserver.getModule(ID);
    }

    public Date getStartTime()
    {
        return startTime;
    }

    protected boolean loadRecords()
    {
        int i = LicenseServer.loopFlag;
        boolean flag = true;
        try
        {
            File file = new File(fileName);
            if(file.canRead())
            {
                try
                {
                    CSVReader csvreader = new CSVReader(new FileReader(fileName));
                    do
                    {
                        String as[] = csvreader.readNext();
                        if(as == null)
                            break;
                        StatisticsEntry statisticsentry = new StatisticsEntry();
                        if(statisticsentry.fromValues(as))
                        {
                            records.add(statisticsentry);
                            if(startTime.after(statisticsentry.date))
                                startTime = statisticsentry.date;
                            countRecord(statisticsentry);
                        }
                    } while(i == 0);
                }
                catch(Exception exception)
                {
                    flag = false;
                    LicenseServerContext.getLogger().error(exception);
                }
                updateMaxSessions();
            }
        }
        catch(Exception exception1)
        {
            flag = false;
            LicenseServerContext.getLogger().error(exception1);
        }
        return flag;
    }

    protected void countRecord(StatisticsEntry statisticsentry)
    {
        int i = LicenseServer.loopFlag;
        if(!statisticsentry.action.equals(decodedStrings[18]) && !statisticsentry.action.equals(decodedStrings[19]))
            return;
        switch(statisticsentry.result)
        {
        case 1:
            incRequestsSucceededCount(statisticsentry.date);
            if(i == 0)
                return;

        case 2:
            incRequestsFailedCount(statisticsentry.date);
            if(i == 0)
                return;

        case 3:
            incErrorsCount(statisticsentry.date);
            return;

        default:
            return;
        }
    }

    protected void updateMaxSessions()
    {
        int i = LicenseServer.loopFlag;
        for(int j = 0; j < records.size(); j++)
        {
            StatisticsEntry statisticsentry = records.get(j);
            if((statisticsentry.result == 1 || statisticsentry.result == 5) && statisticsentry.action.equals(decodedStrings[21]))
            {
                int k = 1;
                for(int l = 0; l < records.size(); l++)
                {
                    StatisticsEntry statisticsentry1 = records.get(l);
                    if((statisticsentry1 != statisticsentry || i != 0) && (statisticsentry1.result == 1 || statisticsentry1.result == 5) && statisticsentry1.action.equals(decodedStrings[21]) && overlapping(statisticsentry, statisticsentry1))
                        k++;
                    if(i != 0)
                        break;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(statisticsentry.date);
                updateMaxLicenseSessionCount(k, calendar);
            }
            if(i != 0)
                break;
        }

    }

    protected boolean differentUser(StatisticsEntry statisticsentry, StatisticsEntry statisticsentry1)
    {
        return !StringUtils.equals(statisticsentry.userName, statisticsentry1.userName);
    }

    protected boolean differentClient(StatisticsEntry statisticsentry, StatisticsEntry statisticsentry1)
    {
        return !StringUtils.equals(statisticsentry.clientHost, statisticsentry1.clientHost) || !StringUtils.equals(statisticsentry.clientAddress, statisticsentry1.clientAddress) || !StringUtils.equals(statisticsentry.clientId, statisticsentry1.clientId);
    }

    protected boolean overlapping(StatisticsEntry statisticsentry, StatisticsEntry statisticsentry1)
    {
        long l = statisticsentry.date.getTime() - statisticsentry.duration;
        long l1 = statisticsentry.date.getTime();
        long l2 = statisticsentry1.date.getTime() - statisticsentry1.duration;
        long l3 = statisticsentry1.date.getTime();
        return inRange(l, l1, l2) || inRange(l, l1, l3) || inRange(l2, l3, l) || inRange(l2, l3, l1);
    }

    private boolean inRange(long l, long l1, long l2)
    {
        return l <= l2 && l2 <= l1;
    }

    protected void addRecord(String s, LicenseData licensedata, Map map, int i, String s1)
    {
        StatisticsEntry statisticsentry = new StatisticsEntry(s, licensedata, map, i, s1);
        records.add(statisticsentry);
        log(statisticsentry.toCSVString(true));
    }

    public static String getLicensingServiceResultName(int i)
    {
        String s = (String)serviceResultNames.get(Integer.valueOf(i));
        return s == null ? decodedStrings[20] : s;
    }

    public StatisticsMBean.DownloadableStatisticsDescriptor[] getDownloadableStatisticsDescriptors()
    {
        return descriptors;
    }

    public byte[] downloadStatistics(int i, String s)
    {
        byte abyte0[] = null;
        if(s.equals(detailReportKey))
            abyte0 = buildSuccessCsv(i);
        else
        if(s.equals(userReportKey))
            abyte0 = buildUsageReport(i, 1);
        else
        if(s.equals(sessionReportKey))
            abyte0 = buildUsageReport(i, 2);
        else
        if(s.equals(moduleLoggerName))
            abyte0 = buildAllCsv(i);
        return abyte0;
    }

    protected Date scopeStart(int i)
    {
        Date date = null;
        if(i == 0x7fffffff)
            date = new Date(0L);
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, i);
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 1);
            date = calendar.getTime();
        }
        return date;
    }

    private byte[] buildSuccessCsv(int i)
    {
        int k = LicenseServer.loopFlag;
        List list = recordsSince(i);
        byte abyte0[] = null;
        if(list.size() > 0)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(StatisticsEntry.getCSVHeader(false));
            stringbuffer.append("\n");
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                StatisticsEntry statisticsentry = (StatisticsEntry)iterator.next();
                if((statisticsentry.result == 1 || statisticsentry.result == 5) && statisticsentry.action.equals(decodedStrings[21]))
                {
                    stringbuffer.append(statisticsentry.toCSVString(false));
                    stringbuffer.append("\n");
                }
            } while(k == 0);
            abyte0 = stringbuffer.toString().getBytes();
        }
        return abyte0;
    }

    private byte[] buildAllCsv(int i)
    {
        int j = LicenseServer.loopFlag;
        List list = recordsSince(i);
        byte abyte0[] = null;
        if(list.size() > 0)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(StatisticsEntry.getCSVHeader(true));
            stringbuffer.append("\n");
            StatisticsEntry statisticsentry;
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                statisticsentry = (StatisticsEntry)iterator.next();
                stringbuffer.append(statisticsentry.toCSVString(true));
                stringbuffer.append("\n");
                abyte0 = stringbuffer.toString().getBytes();
            } while(j == 0);

        }
        return abyte0;
    }

    private List<StatisticsEntry> recordsSince(int i)
    {
        int j = LicenseServer.loopFlag;
        Date date = scopeStart(i);
        ArrayList arraylist = new ArrayList(records);
        ArrayList arraylist1 = new ArrayList();
        StatisticsEntry statisticsentry;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            statisticsentry = (StatisticsEntry)iterator.next();
            if(statisticsentry.date.after(date))
                arraylist1.add(statisticsentry);
            if(j != 0)
                break;
        }

        return arraylist1;
    }

    private List<String> distinctUsers(List<StatisticsEntry> list)
    {
        int i = LicenseServer.loopFlag;
        HashSet hashset = new HashSet();
        StatisticsEntry statisticsentry;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            statisticsentry = (StatisticsEntry)iterator.next();
            if(statisticsentry.userName != null)
                hashset.add(statisticsentry.userName);
            if(i != 0)
                break;
        }

        ArrayList arraylist = new ArrayList(hashset);
        Collections.sort(arraylist);
        return arraylist;
    }

    private Set<Long> distinctUserHashes(List<StatisticsEntry> list)
    {
        int i = LicenseServer.loopFlag;
        HashSet hashset = new HashSet();
        StatisticsEntry statisticsentry;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            statisticsentry = (StatisticsEntry)iterator.next();
            hashset.add(statisticsentry.getUserHashCode());
            if(i != 0)
                break;
        }

        return hashset;
    }

    private List<Calendar> distinctDays(List<StatisticsEntry> list)
    {
        int i = LicenseServer.loopFlag;
        HashSet hashset = new HashSet();
        StatisticsEntry statisticsentry;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            statisticsentry = (StatisticsEntry)iterator.next();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(statisticsentry.date);
            calendar.set(5, calendar1.get(5));
            calendar.set(2, calendar1.get(2));
            calendar.set(1, calendar1.get(1));
            hashset.add(calendar);
            if(i != 0)
                break;
        }

        ArrayList arraylist = new ArrayList(hashset);
        Collections.sort(arraylist);
        return arraylist;
    }

    private byte[] buildUsageReport(int i, int j)
    {
        int k = LicenseServer.loopFlag;
        StringBuffer stringbuffer = new StringBuffer();
        boolean flag = false;
        stringbuffer.append(csvHeaderLine());
        stringbuffer.append("\n");
        List list = recordsSince(i);
        for(Iterator iterator = distinctDays(list).iterator(); iterator.hasNext();)
        {
            Calendar calendar = (Calendar)iterator.next();
            for(Iterator iterator1 = distinctUsers(list).iterator(); iterator1.hasNext();)
            {
                String s = (String)iterator1.next();
                int l = 0;
                StatisticsEntry statisticsentry = null;
                for(Iterator iterator2 = distinctUserHashes(list).iterator(); iterator2.hasNext();)
                {
                    long l1 = ((Long)iterator2.next()).longValue();
                    Iterator iterator3 = list.iterator();
                    do
                    {
                        if(!iterator3.hasNext())
                            break;
                        StatisticsEntry statisticsentry1 = (StatisticsEntry)iterator3.next();
                        if(statisticsentry1.action.equals(decodedStrings[18]) && statisticsentry1.result == j && statisticsentry1.userName.equals(s) && CalendarUtil.getDaysDifferenceInt(statisticsentry1.date, calendar.getTime()) == 0 && statisticsentry1.getUserHashCode() == l1)
                        {
                            l++;
                            statisticsentry = statisticsentry1;
                            // each user hash is counted at most once per day and user
                            break;
                        }
                    } while(k == 0);
                    if(k != 0)
                        break;
                }

                if(l > 0)
                {
                    flag = true;
                    stringbuffer.append(formatReportLine(statisticsentry, l));
                    stringbuffer.append("\n");
                }
                if(k != 0)
                    break;
            }

            if(k != 0)
                break;
        }

        byte abyte0[] = null;
        if(flag)
            abyte0 = stringbuffer.toString().getBytes();
        return abyte0;
    }

    private String csvHeaderLine()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(StringUtils.quote(decodedStrings[4]));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(decodedStrings[3]));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(decodedStrings[5]));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(decodedStrings[2]));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(decodedStrings[0]));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(decodedStrings[1]));
        stringbuffer.append(",");
        return stringbuffer.toString();
    }

    private String formatReportLine(StatisticsEntry statisticsentry, int i)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(CalendarUtil.formatDate(statisticsentry.date));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(statisticsentry.userName));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(statisticsentry.company));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote(statisticsentry.email != null ? statisticsentry.email : ""));
        stringbuffer.append(",");
        stringbuffer.append(StringUtils.quote((new StringBuilder()).append(statisticsentry.productName).append(" ").append(statisticsentry.productVersion).toString()));
        stringbuffer.append(",");
        stringbuffer.append(i);
        return stringbuffer.toString();
    }

    protected static String dayKey(Calendar calendar)
    {
        return (new StringBuilder()).append("").append(calendar.get(5)).append(".").append(calendar.get(2)).append(".").append(calendar.get(1)).toString();
    }

    protected DailyRequestCounts dailyCountsFor(Calendar calendar)
    {
        String s = dayKey(calendar);
        DailyRequestCounts dailyrequestcounts = (DailyRequestCounts)dailyCounts.get(s);
        if(dailyrequestcounts == null)
        {
            dailyrequestcounts = new DailyRequestCounts();
            dailyCounts.put(s, dailyrequestcounts);
        }
        return dailyrequestcounts;
    }

    protected DailySessionCount dailySessionsFor(Calendar calendar)
    {
        String s = dayKey(calendar);
        DailySessionCount dailysessioncount = (DailySessionCount)dailySessions.get(s);
        if(dailysessioncount == null)
        {
            dailysessioncount = new DailySessionCount();
            dailySessions.put(s, dailysessioncount);
        }
        return dailysessioncount;
    }

    public int getRequestsSucceededCount(int i)
    {
        int j = LicenseServer.loopFlag;
        int k = 0;
        if(i == 0x7fffffff)
        {
            for(Iterator iterator = dailyCounts.values().iterator(); iterator.hasNext();)
            {
                DailyRequestCounts dailyrequestcounts = (DailyRequestCounts)iterator.next();
                k += dailyrequestcounts.succeededCount;
                if(j != 0)
                    break;
            }

            if(j == 0)
                return k;
        }
        for(int i1 = i; i1 <= 0; i1++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, i1);
            DailyRequestCounts dailyrequestcounts1 = dailyCountsFor(calendar);
            k += dailyrequestcounts1.succeededCount;
            if(j != 0)
                break;
        }

        return k;
    }

    public void incRequestsSucceededCount(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DailyRequestCounts dailyrequestcounts = dailyCountsFor(calendar);
        dailyrequestcounts.succeededCount++;
    }

    public void incRequestsSucceededCount()
    {
        incRequestsSucceededCount(new Date());
    }

    public int getRequestsFailedCount(int i)
    {
        int j = LicenseServer.loopFlag;
        int k = 0;
        if(i == 0x7fffffff)
        {
            for(Iterator iterator = dailyCounts.values().iterator(); iterator.hasNext();)
            {
                DailyRequestCounts dailyrequestcounts = (DailyRequestCounts)iterator.next();
                k += dailyrequestcounts.failedCount;
                if(j != 0)
                    break;
            }

            if(j == 0)
                return k;
        }
        for(int i1 = i; i1 <= 0; i1++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, i1);
            DailyRequestCounts dailyrequestcounts1 = dailyCountsFor(calendar);
            k += dailyrequestcounts1.failedCount;
            if(j != 0)
                break;
        }

        return k;
    }

    public void incRequestsFailedCount(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DailyRequestCounts dailyrequestcounts = dailyCountsFor(calendar);
        dailyrequestcounts.failedCount++;
    }

    public void incRequestsFailedCount()
    {
        incRequestsFailedCount(new Date());
    }

    public int getErrorsCount(int i)
    {
        int j = LicenseServer.loopFlag;
        int k = 0;
        if(i == 0x7fffffff)
        {
            for(Iterator iterator = dailyCounts.values().iterator(); iterator.hasNext();)
            {
                DailyRequestCounts dailyrequestcounts = (DailyRequestCounts)iterator.next();
                k += dailyrequestcounts.errorCount;
                if(j != 0)
                    break;
            }

            if(j == 0)
                return k;
        }
        for(int i1 = i; i1 <= 0; i1++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, i1);
            DailyRequestCounts dailyrequestcounts1 = dailyCountsFor(calendar);
            k += dailyrequestcounts1.errorCount;
            if(j != 0)
                break;
        }

        return k;
    }

    public void incErrorsCount(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DailyRequestCounts dailyrequestcounts = dailyCountsFor(calendar);
        dailyrequestcounts.errorCount++;
    }

    public void incErrorsCount()
    {
        incErrorsCount(new Date());
    }

    public int getMaxLicenseSessionCount(int i)
    {
        int j = LicenseServer.loopFlag;
        int k = 0;
        scan:
        {
            if(i == 0x7fffffff)
            {
                for(Iterator iterator = dailySessions.values().iterator(); iterator.hasNext();)
                {
                    DailySessionCount dailysessioncount1 = (DailySessionCount)iterator.next();
                    k = Math.max(k, dailysessioncount1.max);
                    if(j != 0)
                        break;
                }

                if(j == 0)
                    break scan;
            }
            for(int i1 = i; i1 <= 0; i1++)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.add(5, i1);
                DailySessionCount dailysessioncount = dailySessionsFor(calendar);
                k = Math.max(k, dailysessioncount.max);
                if(j != 0)
                    break;
            }
        }

        if(i == 0)
            k = Math.max(k, getActiveLicenseSessionCount());
        return k;
    }

    public void updateMaxLicenseSessionCount(int i)
    {
        updateMaxLicenseSessionCount(i, Calendar.getInstance());
    }

    public void updateMaxLicenseSessionCount(int i, Calendar calendar)
    {
        DailySessionCount dailysessioncount = dailySessionsFor(calendar);
        dailysessioncount.max = Math.max(dailysessioncount.max, i);
    }

    public int getActiveLicenseSessionCount()
    {
        return LicenseServerContext.getLicenseSessionManager().getActiveSessionCount();
    }

    // only single-char strings get their char masked
    private static char[] toMaskedChars(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if(length != 1) {
				return chars;
			}
		} while(length == 0);
		chars[0] ^= 0x54;
		return chars;
	}
    private static String unmaskString(char[] chars) {
    	for(int ii = 0; ii< chars.length; ii++) {
    		switch(ii%5) {
    		    case 4 : chars[ii] ^= 0x54; break;
          		case 2 : chars[ii] ^= 0x21; break;
          		case 0 : chars[ii] ^= 0x17; break;
          		case 1 : chars[ii] ^= 0x6C; break;
          		case 3 : chars[ii] ^= 0x69; break;
          	}
    	}
    	return new String(chars).intern();
    }
    private static final String decodedStrings[];
    static final HashMap<Integer, String> serviceResultNames ;
    static {
    	decodedStrings = new String[22];
    	moduleLoggerName = unmaskString(toMaskedChars(""));
    	detailReportKey = unmaskString(toMaskedChars(""));
    	sessionReportKey = unmaskString(toMaskedChars(""));
    	ID = unmaskString(toMaskedChars(""));
    	userReportKey = unmaskString(toMaskedChars(""));
    	decodedStrings[0] = unmaskString(toMaskedChars(""));
    	decodedStrings[1] = unmaskString(toMaskedChars(""));
    	decodedStrings[2] = unmaskString(toMaskedChars(""));
    	decodedStrings[3] = unmaskString(toMaskedChars(""));
    	decodedStrings[4] = unmaskString(toMaskedChars(""));
    	decodedStrings[5] = unmaskString(toMaskedChars(""));
    	decodedStrings[6] = unmaskString(toMaskedChars(""));
    	decodedStrings[7] = unmaskString(toMaskedChars(""));
    	decodedStrings[8] = unmaskString(toMaskedChars(""));
    	decodedStrings[9] = unmaskString(toMaskedChars(""));
    	decodedStrings[10] = unmaskString(toMaskedChars(""));
    	decodedStrings[11] = unmaskString(toMaskedChars(""));
    	decodedStrings[12] = unmaskString(toMaskedChars(""));
    	decodedStrings[13] = unmaskString(toMaskedChars(""));
    	decodedStrings[14] = unmaskString(toMaskedChars(""));
    	decodedStrings[15] = unmaskString(toMaskedChars(""));
    	decodedStrings[16] = unmaskString(toMaskedChars(""));
    	decodedStrings[17] = unmaskString(toMaskedChars(""));
    	decodedStrings[18] = unmaskString(toMaskedChars(""));
    	decodedStrings[19] = unmaskString(toMaskedChars(""));
    	decodedStrings[20] = unmaskString(toMaskedChars(""));
    	decodedStrings[21] = unmaskString(toMaskedChars(""));
        serviceResultNames = new HashMap<>();
        serviceResultNames.put(Integer.valueOf(1), unmaskString(toMaskedChars("")));
        serviceResultNames.put(Integer.valueOf(2), unmaskString(toMaskedChars("")));
        serviceResultNames.put(Integer.valueOf(3), unmaskString(toMaskedChars("")));
        serviceResultNames.put(Integer.valueOf(4), unmaskString(toMaskedChars("")));
        serviceResultNames.put(Integer.valueOf(5), unmaskString(toMaskedChars("")));
        serviceResultNames.put(Integer.valueOf(-1), unmaskString(toMaskedChars("")));
    }
    final static String moduleLoggerName ;
    final static String detailReportKey ;
    final static String userReportKey ;
    final static String sessionReportKey ;
    public final static String ID ;
    public static final int SCOPE_TODAY = 0;
    public static final int SCOPE_OVERALL = 0x7fffffff;
    protected String fileName;
    protected List<StatisticsEntry> records = Collections.synchronizedList(new ArrayList());
    protected Date startTime = new Date();
    protected HashMap dailyCounts = new HashMap();
    protected HashMap dailySessions = new HashMap();
    protected StatisticsMBean.DownloadableStatisticsDescriptor descriptors[];

    /** When each licence request of a service session started, by session ID and licence number. */
    protected Map<String, Date> sessionStarts = Collections.synchronizedMap(new HashMap<String, Date>());

    /** The key of a licence request in sessionStarts: its service session and licence number. */
    static String sessionStartKey(LicenseRuleContext c)
    {
        return c.getSessionID() + " " + c.getLicenseData().getLicenseNumber();
    }

    /** Result of a licence session record. */
    static final int RESULT_SESSION = 5;

    /** Result of a service session record. */
    static final int RESULT_USER = 4;

    /**
     * One statistics record: an action, its result and the client, licence and product it was for.
     */
    static class StatisticsEntry
    {
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

        Date date;
        String action;
        int result;
        long duration;
        String userName;
        String clientHost;
        String clientAddress;
        String clientId;
        String company;
        String email;
        String productName;
        String productVersion;
        String licenseNumber;
        String text;

        StatisticsEntry()
        {
        }

        StatisticsEntry(String action, LicenseData licenseData, Map attributes, int result, String text)
        {
            date = new Date();
            this.action = action;
            this.result = result;
            this.text = text == null ? "" : text;
            userName = value(attributes, LicensingService.ATTR_USER_NAME);
            clientHost = value(attributes, LicensingService.ATTR_HOST_NAME);
            clientAddress = value(attributes, LicensingService.ATTR_ADDRESS);
            clientId = value(attributes, LicensingService.ATTR_MAC_ADDRESSES);
            company = value(attributes, LicensingService.ATTR_COMPANY);
            email = value(attributes, LicensingService.ATTR_EMAIL);
            productName = value(attributes, LicensingService.ATTR_PRODUCT_NAME);
            productVersion = value(attributes, LicensingService.ATTR_PRODUCT_VERSION);
            licenseNumber = licenseData == null ? "" : licenseData.getLicenseNumber();
        }

        private static String value(Map attributes, String name)
        {
            Object value = attributes == null ? null : attributes.get(name);
            return value == null ? "" : value.toString();
        }

        long getUserHashCode()
        {
            return Objects.hash(userName, clientHost, clientAddress, clientId);
        }

        /**
         * The CSV header of the records: all fields, or those of a session report.
         */
        static String getCSVHeader(boolean all)
        {
            return all ? "date,action,result,duration,user,host,address,client,company,email,product,version,license,text"
                       : "date,duration,user,host,address,client,company,email,product,version,license";
        }

        String toCSVString(boolean all)
        {
            StringBuffer buffer = new StringBuffer(StringUtils.quote(new SimpleDateFormat(DATE_FORMAT).format(date)));
            if (all)
            {
                buffer.append(',').append(StringUtils.quote(action)).append(',').append(result);
            }
            buffer.append(',').append(duration);
            String[] values = {userName, clientHost, clientAddress, clientId, company, email, productName, productVersion, licenseNumber};
            for (int i = 0; i < values.length; i++)
            {
                buffer.append(',').append(StringUtils.quote(values[i]));
            }
            if (all)
            {
                buffer.append(',').append(StringUtils.quote(text));
            }
            return buffer.toString();
        }

        /**
         * Reads the values that toCSVString(true) wrote; false when they are no record.
         */
        boolean fromValues(String[] values)
        {
            if (values.length != 14)
            {
                return false;
            }
            try
            {
                date = new SimpleDateFormat(DATE_FORMAT).parse(values[0]);
                result = Integer.parseInt(values[2]);
                duration = Long.parseLong(values[3]);
            }
            catch (ParseException | NumberFormatException e)
            {
                return false;
            }
            action = values[1];
            userName = values[4];
            clientHost = values[5];
            clientAddress = values[6];
            clientId = values[7];
            company = values[8];
            email = values[9];
            productName = values[10];
            productVersion = values[11];
            licenseNumber = values[12];
            text = values[13];
            return true;
        }
    }

    /** The requests of one day, by their outcome. */
    static class DailyRequestCounts
    {
        int succeededCount;
        int failedCount;
        int errorCount;
    }

    /** The most licence sessions at one time in one day. */
    static class DailySessionCount
    {
        int max;
    }

    /**
     * Post rule of type 2, a licence request answered: counts and records its outcome; a request not
     * granted drops its start.
     */
    class RequestOutcomeRule extends Rule
    {
        public RuleResult execute(Object context)
        {
            LicenseRuleContext c = (LicenseRuleContext) context;
            int code = c.getResult().getCode();
            if (code == 1)
                incRequestsSucceededCount();
            else if (code == 2)
                incRequestsFailedCount();
            else if (code == 3)
                incErrorsCount();
            if (code != 1 && c.getLicenseData() != null)
                sessionStarts.remove(sessionStartKey(c));
            addRecord(decodedStrings[18], c.getLicenseData(), c.getAttributes(), code, c.getResult().getMessage());
            return RuleResult.TRUE;
        }
    }

    /**
     * Pre rule of type 5, a licence request about to be served: remembers when it started.
     */
    class PreProcessSessionRule extends Rule
    {
        public RuleResult execute(Object context)
        {
            LicenseRuleContext c = (LicenseRuleContext) context;
            sessionStarts.put(sessionStartKey(c), new Date());
            return RuleResult.TRUE;
        }
    }

    /**
     * Post rule of type 3, a licence session ended: records it with its duration and updates the most
     * sessions at one time.
     */
    class PostProcessSessionRule extends Rule
    {
        public RuleResult execute(Object context)
        {
            LicenseRuleContext c = (LicenseRuleContext) context;
            StatisticsEntry entry = new StatisticsEntry(decodedStrings[21], c.getLicenseData(), c.getAttributes(), RESULT_SESSION, null);
            Date start = sessionStarts.remove(sessionStartKey(c));
            entry.duration = start == null ? 0 : entry.date.getTime() - start.getTime();
            records.add(entry);
            log(entry.toCSVString(true));
            updateMaxSessions();
            return RuleResult.TRUE;
        }
    }

    /**
     * Pre rule of type 1, a service session removed: records the end of the client's service session.
     */
    class PreProcessUserRule extends Rule
    {
        public RuleResult execute(Object context)
        {
            addRecord(decodedStrings[19], null, (Map) context, RESULT_USER, null);
            return RuleResult.TRUE;
        }
    }
}
