/*
 * Keeps licensing statistics for the server. init wraps four of the server's pre- and
 * post-processing rule slots so that answered licence requests, licence sessions and ended service
 * sessions each become a StatisticsEntry, which is appended to an in-memory list and logged as a
 * CSV line. At init it also reads earlier entries from a CSV file, rebuilding the per-day request
 * counters and the daily peak of overlapping sessions. Counters live in maps keyed by day and are
 * read back over a scope of days; the entry list feeds CSV reports chosen by key. sessionStarts
 * carries a request's start time from pre rule 5 to the session record written by post rule 3.
 */
package com.jp.protection.priv.pro.lserver;

import au.com.bytecode.opencsv.CSVReader;

import com.jp.protection.priv.pro.lserver.mx.Statistics.DownloadableStatisticsDescriptorImpl;
import com.jp.protection.priv.pro.lserver.mx.StatisticsMBean;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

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

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    @Override
    public boolean init(LicenseServer licensingServer, Map args)
    {
        // Rules are installed and records loaded only when the base init succeeds, and a failed
        // load makes init return false.
        boolean result = super.init(licensingServer, args);
        if(result)
        {
            installRules(licensingServer);
            result = loadRecords();
        }
        return result;
    }

    private void installRules(LicenseServer licensingServer)
    {
        // Each slot keeps its existing rule first inside the CompositeRule, so earlier behaviour
        // runs before the statistics rule; calling this twice would wrap the slot again and record
        // every event twice.
        licensingServer.getLicenseServerRules().setPostProcessRule(2, new CompositeRule(Arrays.asList(new Rule[] {
            licensingServer.getLicenseServerRules().getPostProcessRule(2), new RequestOutcomeRule()
        })));
        licensingServer.getLicenseServerRules().setPreProcessRule(5, new CompositeRule(Arrays.asList(new Rule[] {
            licensingServer.getLicenseServerRules().getPreProcessRule(5), new PreProcessSessionRule()
        })));
        licensingServer.getLicenseServerRules().setPreProcessRule(1, new CompositeRule(Arrays.asList(new Rule[] {
            licensingServer.getLicenseServerRules().getPreProcessRule(1), new PreProcessUserRule()
        })));
        licensingServer.getLicenseServerRules().setPostProcessRule(3, new CompositeRule(Arrays.asList(new Rule[] {
            licensingServer.getLicenseServerRules().getPostProcessRule(3), new PostProcessSessionRule()
        })));
        // Each descriptor's first argument is the same key that downloadStatistics dispatches on,
        // so the listed reports and the keys accepted there stay in step.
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

    public void log(String message)
    {
        // Every record's full CSV line goes to the logger named moduleLoggerName, the same name
        // that keys the all-records report.
        LicenseServerContext.getLogger(moduleLoggerName).info(message);
    }

    public static LicensingStatisticsModule getLicensingStatisticsModule(LicenseServer licensingServer)
    {
        // Looks the module up by ID; the cast throws ClassCastException if a module of another
        // type is registered under that ID.
        return (LicensingStatisticsModule)licensingServer.getModule(ID);
    }

    public Date getStartTime()
    {
        return startTime;
    }

    protected boolean loadRecords()
    {
        // The read loop below keeps going only while LicenseServer.loopFlag is zero; readNext
        // returning null marks the end of the file.
        int i = LicenseServer.loopFlag;
        boolean loaded = true;
        try
        {
            File file = new File(fileName);
            // A missing or unreadable file leaves the records empty and still returns true, so a
            // first start with no statistics succeeds.
            if(file.canRead())
            {
                try
                {
                    CSVReader reader = new CSVReader(new FileReader(fileName));
                    do
                    {
                        String values[] = reader.readNext();
                        if(values == null)
                            break;
                        StatisticsEntry entry = new StatisticsEntry();
                        // Rows that fromValues rejects, such as a header row whose date column
                        // does not parse, are skipped without failing the load.
                        if(entry.fromValues(values))
                        {
                            records.add(entry);
                            // startTime starts as the construction time and moves back to the
                            // oldest loaded entry, so getStartTime reports when the kept
                            // statistics begin.
                            if(startTime.after(entry.date))
                                startTime = entry.date;
                            countRecord(entry);
                        }
                    } while(i == 0);
                }
                catch(Exception e)
                {
                    // A reader failure midway keeps the entries read so far but makes init report
                    // failure.
                    loaded = false;
                    LicenseServerContext.getLogger().error(e);
                }
                // Peaks are computed once after all rows are in, because overlap needs every
                // session record; this also runs after a read failure.
                updateMaxSessions();
            }
        }
        catch(Exception e)
        {
            // A null fileName makes the File constructor throw NullPointerException, which ends up
            // here.
            loaded = false;
            LicenseServerContext.getLogger().error(e);
        }
        return loaded;
    }

    protected void countRecord(StatisticsEntry entry)
    {
        int i = LicenseServer.loopFlag;
        // Only records whose action is one of the two that RequestOutcomeRule and
        // PreProcessUserRule write are counted; session records are left to updateMaxSessions.
        if(!entry.action.equals(decodedStrings[18]) && !entry.action.equals(decodedStrings[19]))
            return;
        // Each counted record adds one to the counter for its result on the day of its own date,
        // matching what RequestOutcomeRule did live; other result codes count nothing.
        switch(entry.result)
        {
        case LicensingServiceResult.GRANTED:
            incRequestsSucceededCount(entry.date);
            if(i == 0)
                return;

        case LicensingServiceResult.REFUSED:
            incRequestsFailedCount(entry.date);
            if(i == 0)
                return;

        case LicensingServiceResult.ERROR:
            incErrorsCount(entry.date);
            return;

        default:
            return;
        }
    }

    /**
     * For every session record it counts the session records whose time span overlaps its own,
     * plus one for itself, and raises the peak of the day it ended. Example: A spans 1 to 5, B 1
     * to 2 and C 4 to 5; A gets 3, while B and C get 2 each, so that day's peak becomes 3. Each
     * call scans all records against all records, so its cost grows with the square of the list.
     */
    protected void updateMaxSessions()
    {
        int i = LicenseServer.loopFlag;
        for(int j = 0; j < records.size(); j++)
        {
            StatisticsEntry entry = records.get(j);
            if((entry.result == LicensingServiceResult.GRANTED || entry.result == RESULT_SESSION) && entry.action.equals(decodedStrings[21]))
            {
                int sessionCount = 1;
                for(int l = 0; l < records.size(); l++)
                {
                    StatisticsEntry other = records.get(l);
                    // other != entry skips the record itself, which sessionCount already counts by
                    // starting at 1.
                    if((other != entry || i != 0) && (other.result == LicensingServiceResult.GRANTED || other.result == RESULT_SESSION) && other.action.equals(decodedStrings[21]) && overlapping(entry, other))
                        sessionCount++;
                    if(i != 0)
                        break;
                }

                // The peak is filed under the day of the record's date, which for a session record
                // is when it ended.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(entry.date);
                updateMaxLicenseSessionCount(sessionCount, calendar);
            }
            if(i != 0)
                break;
        }

    }

    protected boolean differentUser(StatisticsEntry entry, StatisticsEntry other)
    {
        return !StringUtils.equals(entry.userName, other.userName);
    }

    protected boolean differentClient(StatisticsEntry entry, StatisticsEntry other)
    {
        // True when any one of host, address or client id differs, even if the other two match.
        return !StringUtils.equals(entry.clientHost, other.clientHost) || !StringUtils.equals(entry.clientAddress, other.clientAddress) || !StringUtils.equals(entry.clientId, other.clientId);
    }

    protected boolean overlapping(StatisticsEntry entry, StatisticsEntry other)
    {
        // Each span is the closed interval from date minus duration to date. Example: an entry
        // ending at 10:00 after 30 minutes spans 9:30 to 10:00, and one ending at 10:15 after 20
        // minutes spans 9:55 to 10:15; 9:55 lies in the first span, so they overlap.
        long start = entry.date.getTime() - entry.duration;
        long end = entry.date.getTime();
        long otherStart = other.date.getTime() - other.duration;
        long otherEnd = other.date.getTime();
        // The four checks catch partial overlap from either side and one span inside the other;
        // spans that only touch at an end also count.
        return inRange(start, end, otherStart) || inRange(start, end, otherEnd) || inRange(otherStart, otherEnd, start) || inRange(otherStart, otherEnd, end);
    }

    private boolean inRange(long from, long to, long value)
    {
        return from <= value && value <= to;
    }

    protected void addRecord(String action, LicenseData licenseData, Map attributes, int result, String text)
    {
        // The constructor stamps the current time, so records added here are dated when the rule
        // fires, not when the request arrived.
        StatisticsEntry entry = new StatisticsEntry(action, licenseData, attributes, result, text);
        records.add(entry);
        log(entry.toCSVString(true));
    }

    public static String getLicensingServiceResultName(int code)
    {
        String name = serviceResultNames.get(Integer.valueOf(code));
        // Codes outside the six in serviceResultNames fall back to decodedStrings[20] and never
        // return null.
        return name == null ? decodedStrings[20] : name;
    }

    public StatisticsMBean.DownloadableStatisticsDescriptor[] getDownloadableStatisticsDescriptors()
    {
        return descriptors;
    }

    /**
     * key must not be null, since key.equals is called on it. An unknown key, or a scope holding
     * no matching records, yields null, so callers must handle a null report.
     */
    public byte[] downloadStatistics(int scope, String key)
    {
        byte report[] = null;
        if(key.equals(detailReportKey))
            report = buildSuccessCsv(scope);
        else
        if(key.equals(userReportKey))
            report = buildUsageReport(scope, LicensingServiceResult.GRANTED);
        else
        if(key.equals(sessionReportKey))
            report = buildUsageReport(scope, LicensingServiceResult.REFUSED);
        else
        if(key.equals(moduleLoggerName))
            report = buildAllCsv(scope);
        return report;
    }

    /**
     * scope is a day offset of zero or less, or SCOPE_OVERALL for the epoch. Example: -1 moves the
     * calendar back one day and sets it to 00:00:01 with the current milliseconds left in place,
     * so only records after that moment of yesterday are kept.
     */
    protected Date scopeStart(int scope)
    {
        Date date = null;
        if(scope == SCOPE_OVERALL)
            date = new Date(0L);
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, scope);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 1);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Builds the session report: only session records, granted or RESULT_SESSION with action
     * decodedStrings[21], in the short column set. The header alone is returned when the scope has
     * records but none of them is a session.
     */
    private byte[] buildSuccessCsv(int scope)
    {
        int k = LicenseServer.loopFlag;
        List list = recordsSince(scope);
        byte report[] = null;
        if(list.size() > 0)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(StatisticsEntry.getCSVHeader(false));
            buffer.append("\n");
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                StatisticsEntry entry = (StatisticsEntry)iterator.next();
                if((entry.result == LicensingServiceResult.GRANTED || entry.result == RESULT_SESSION) && entry.action.equals(decodedStrings[21]))
                {
                    buffer.append(entry.toCSVString(false));
                    buffer.append("\n");
                }
            } while(k == 0);
            // getBytes encodes with the platform default charset, so readers of the report must
            // use the same one.
            report = buffer.toString().getBytes();
        }
        return report;
    }

    /**
     * Builds the report of every record in scope with all columns; it returns null only when the
     * scope has no records.
     */
    private byte[] buildAllCsv(int scope)
    {
        int j = LicenseServer.loopFlag;
        List list = recordsSince(scope);
        byte report[] = null;
        if(list.size() > 0)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(StatisticsEntry.getCSVHeader(true));
            buffer.append("\n");
            StatisticsEntry entry;
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                entry = (StatisticsEntry)iterator.next();
                buffer.append(entry.toCSVString(true));
                buffer.append("\n");
                // The byte array is rebuilt after each row, so after the last row it holds the
                // whole report.
                report = buffer.toString().getBytes();
            } while(j == 0);

        }
        return report;
    }

    private List<StatisticsEntry> recordsSince(int scope)
    {
        int j = LicenseServer.loopFlag;
        Date date = scopeStart(scope);
        // The ArrayList constructor copies the synchronized list through its locked toArray, so
        // iterating the copy cannot clash with rules adding records meanwhile.
        ArrayList all = new ArrayList(records);
        ArrayList since = new ArrayList();
        StatisticsEntry entry;
        for(Iterator iterator = all.iterator(); iterator.hasNext();)
        {
            entry = (StatisticsEntry)iterator.next();
            // after is strict, so a record dated exactly at the scope start is left out.
            if(entry.date.after(date))
                since.add(entry);
            if(j != 0)
                break;
        }

        return since;
    }

    private List<String> distinctUsers(List<StatisticsEntry> list)
    {
        int i = LicenseServer.loopFlag;
        HashSet users = new HashSet();
        StatisticsEntry entry;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            entry = (StatisticsEntry)iterator.next();
            // Null user names are skipped; the rest are sorted in natural String order so report
            // lines come out by user.
            if(entry.userName != null)
                users.add(entry.userName);
            if(i != 0)
                break;
        }

        ArrayList sorted = new ArrayList(users);
        Collections.sort(sorted);
        return sorted;
    }

    private Set<Long> distinctUserHashes(List<StatisticsEntry> list)
    {
        int i = LicenseServer.loopFlag;
        HashSet hashes = new HashSet();
        StatisticsEntry entry;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            entry = (StatisticsEntry)iterator.next();
            // getUserHashCode's long is boxed to Long, so equal client identities collapse to one
            // element.
            hashes.add(entry.getUserHashCode());
            if(i != 0)
                break;
        }

        return hashes;
    }

    private List<Calendar> distinctDays(List<StatisticsEntry> list)
    {
        int i = LicenseServer.loopFlag;
        HashSet days = new HashSet();
        StatisticsEntry entry;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            entry = (StatisticsEntry)iterator.next();
            Calendar day = Calendar.getInstance();
            // clear() drops the time of day, so two records of the same day build equal Calendars
            // and fall together in the HashSet; sorting then orders the days by time.
            day.clear();
            Calendar entryDate = Calendar.getInstance();
            entryDate.setTime(entry.date);
            day.set(Calendar.DAY_OF_MONTH, entryDate.get(Calendar.DAY_OF_MONTH));
            day.set(Calendar.MONTH, entryDate.get(Calendar.MONTH));
            day.set(Calendar.YEAR, entryDate.get(Calendar.YEAR));
            days.add(day);
            if(i != 0)
                break;
        }

        ArrayList sorted = new ArrayList(days);
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * For each day and user it counts the distinct client identities, by user hash, that made a
     * request with the given result that day. Example: user u requests twice from host h1 and once
     * from host h2 on one day; the h1 hash matches once and stops, the h2 hash matches once, so
     * the line shows 2. The line's date, company, email and product come from the last matching
     * entry.
     */
    private byte[] buildUsageReport(int scope, int result)
    {
        int k = LicenseServer.loopFlag;
        StringBuffer buffer = new StringBuffer();
        boolean found = false;
        buffer.append(csvHeaderLine());
        buffer.append("\n");
        List list = recordsSince(scope);
        for(Iterator iterator = distinctDays(list).iterator(); iterator.hasNext();)
        {
            Calendar day = (Calendar)iterator.next();
            for(Iterator iterator1 = distinctUsers(list).iterator(); iterator1.hasNext();)
            {
                String userName = (String)iterator1.next();
                int count = 0;
                StatisticsEntry counted = null;
                for(Iterator iterator2 = distinctUserHashes(list).iterator(); iterator2.hasNext();)
                {
                    long userHash = ((Long)iterator2.next()).longValue();
                    Iterator iterator3 = list.iterator();
                    do
                    {
                        if(!iterator3.hasNext())
                            break;
                        StatisticsEntry entry = (StatisticsEntry)iterator3.next();
                        // The day is compared against the midnight built by distinctDays through
                        // CalendarUtil; userName is called without a null check, so entries must
                        // carry a non-null name.
                        if(entry.action.equals(decodedStrings[18]) && entry.result == result && entry.userName.equals(userName) && CalendarUtil.getDaysDifferenceInt(entry.date, day.getTime()) == 0 && entry.getUserHashCode() == userHash)
                        {
                            count++;
                            counted = entry;
                            // each user hash is counted at most once per day and user
                            break;
                        }
                    } while(k == 0);
                    if(k != 0)
                        break;
                }

                if(count > 0)
                {
                    found = true;
                    buffer.append(formatReportLine(counted, count));
                    buffer.append("\n");
                }
                if(k != 0)
                    break;
            }

            if(k != 0)
                break;
        }

        byte report[] = null;
        // A report holding only the header is returned as null.
        if(found)
            report = buffer.toString().getBytes();
        return report;
    }

    /**
     * Six quoted column labels, each followed by a comma, heading the six fields that
     * formatReportLine writes.
     */
    private String csvHeaderLine()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StringUtils.quote(decodedStrings[4]));
        buffer.append(",");
        buffer.append(StringUtils.quote(decodedStrings[3]));
        buffer.append(",");
        buffer.append(StringUtils.quote(decodedStrings[5]));
        buffer.append(",");
        buffer.append(StringUtils.quote(decodedStrings[2]));
        buffer.append(",");
        buffer.append(StringUtils.quote(decodedStrings[0]));
        buffer.append(",");
        buffer.append(StringUtils.quote(decodedStrings[1]));
        buffer.append(",");
        return buffer.toString();
    }

    private String formatReportLine(StatisticsEntry entry, int count)
    {
        StringBuffer buffer = new StringBuffer();
        // The date and the count are written unquoted; the four text fields are quoted.
        buffer.append(CalendarUtil.formatDate(entry.date));
        buffer.append(",");
        buffer.append(StringUtils.quote(entry.userName));
        buffer.append(",");
        buffer.append(StringUtils.quote(entry.company));
        buffer.append(",");
        buffer.append(StringUtils.quote(entry.email != null ? entry.email : ""));
        buffer.append(",");
        // Product name and version share one column, joined by a space.
        buffer.append(StringUtils.quote(entry.productName + " " + entry.productVersion));
        buffer.append(",");
        buffer.append(count);
        return buffer.toString();
    }

    protected static String dayKey(Calendar calendar)
    {
        // Day, month and year are joined with dots, so days such as the first of month 11 and the
        // eleventh of month 1 get distinct keys; the month is Calendar's zero-based index.
        return calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.YEAR);
    }

    protected DailyRequestCounts dailyCountsFor(Calendar calendar)
    {
        // A day with no counter gets an empty one stored at once, so every scoped read also adds
        // an entry for each day it looks at.
        String key = dayKey(calendar);
        DailyRequestCounts counts = (DailyRequestCounts)dailyCounts.get(key);
        if(counts == null)
        {
            counts = new DailyRequestCounts();
            dailyCounts.put(key, counts);
        }
        return counts;
    }

    protected DailySessionCount dailySessionsFor(Calendar calendar)
    {
        String key = dayKey(calendar);
        DailySessionCount count = (DailySessionCount)dailySessions.get(key);
        if(count == null)
        {
            count = new DailySessionCount();
            dailySessions.put(key, count);
        }
        return count;
    }

    /**
     * SCOPE_OVERALL sums every day in the map. Otherwise scope is a day offset of zero or less and
     * the loop sums scope through today, so -6 covers seven days. A positive scope other than
     * SCOPE_OVERALL runs no iteration and gives 0.
     */
    public int getRequestsSucceededCount(int scope)
    {
        int j = LicenseServer.loopFlag;
        int count = 0;
        if(scope == SCOPE_OVERALL)
        {
            for(Iterator iterator = dailyCounts.values().iterator(); iterator.hasNext();)
            {
                DailyRequestCounts counts = (DailyRequestCounts)iterator.next();
                count += counts.succeededCount;
                if(j != 0)
                    break;
            }

            if(j == 0)
                return count;
        }
        for(int day = scope; day <= 0; day++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, day);
            DailyRequestCounts counts = dailyCountsFor(calendar);
            count += counts.succeededCount;
            if(j != 0)
                break;
        }

        return count;
    }

    public void incRequestsSucceededCount(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        // The date is filed under its local calendar day through dayKey.
        calendar.setTime(date);
        DailyRequestCounts counts = dailyCountsFor(calendar);
        counts.succeededCount++;
    }

    public void incRequestsSucceededCount()
    {
        incRequestsSucceededCount(new Date());
    }

    /**
     * Same scope rules as getRequestsSucceededCount, summing failedCount instead.
     */
    public int getRequestsFailedCount(int scope)
    {
        int j = LicenseServer.loopFlag;
        int count = 0;
        if(scope == SCOPE_OVERALL)
        {
            for(Iterator iterator = dailyCounts.values().iterator(); iterator.hasNext();)
            {
                DailyRequestCounts counts = (DailyRequestCounts)iterator.next();
                count += counts.failedCount;
                if(j != 0)
                    break;
            }

            if(j == 0)
                return count;
        }
        for(int day = scope; day <= 0; day++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, day);
            DailyRequestCounts counts = dailyCountsFor(calendar);
            count += counts.failedCount;
            if(j != 0)
                break;
        }

        return count;
    }

    public void incRequestsFailedCount(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DailyRequestCounts counts = dailyCountsFor(calendar);
        counts.failedCount++;
    }

    public void incRequestsFailedCount()
    {
        incRequestsFailedCount(new Date());
    }

    /**
     * Same scope rules as getRequestsSucceededCount, summing errorCount instead.
     */
    public int getErrorsCount(int scope)
    {
        int j = LicenseServer.loopFlag;
        int count = 0;
        if(scope == SCOPE_OVERALL)
        {
            for(Iterator iterator = dailyCounts.values().iterator(); iterator.hasNext();)
            {
                DailyRequestCounts counts = (DailyRequestCounts)iterator.next();
                count += counts.errorCount;
                if(j != 0)
                    break;
            }

            if(j == 0)
                return count;
        }
        for(int day = scope; day <= 0; day++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, day);
            DailyRequestCounts counts = dailyCountsFor(calendar);
            count += counts.errorCount;
            if(j != 0)
                break;
        }

        return count;
    }

    public void incErrorsCount(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DailyRequestCounts counts = dailyCountsFor(calendar);
        counts.errorCount++;
    }

    public void incErrorsCount()
    {
        incErrorsCount(new Date());
    }

    /**
     * Returns the largest daily peak in scope, not a sum; with SCOPE_OVERALL every stored day is
     * compared.
     */
    public int getMaxLicenseSessionCount(int scope)
    {
        int j = LicenseServer.loopFlag;
        int max = 0;
        scan:
        {
            if(scope == SCOPE_OVERALL)
            {
                for(Iterator iterator = dailySessions.values().iterator(); iterator.hasNext();)
                {
                    DailySessionCount count = (DailySessionCount)iterator.next();
                    max = Math.max(max, count.max);
                    if(j != 0)
                        break;
                }

                if(j == 0)
                    break scan;
            }
            for(int day = scope; day <= 0; day++)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, day);
                DailySessionCount count = dailySessionsFor(calendar);
                max = Math.max(max, count.max);
                if(j != 0)
                    break;
            }
        }

        // For today the live count from the session manager is also taken, so a peak still in
        // progress shows before any of its sessions has ended.
        if(scope == SCOPE_TODAY)
            max = Math.max(max, getActiveLicenseSessionCount());
        return max;
    }

    public void updateMaxLicenseSessionCount(int count)
    {
        updateMaxLicenseSessionCount(count, Calendar.getInstance());
    }

    public void updateMaxLicenseSessionCount(int count, Calendar calendar)
    {
        DailySessionCount daily = dailySessionsFor(calendar);
        // Math.max only ever raises a day's peak, so recomputing with a lower count leaves it
        // unchanged.
        daily.max = Math.max(daily.max, count);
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
    /**
     * XORs each char with one of five fixed values chosen by its position modulo 5 and interns the
     * result, so equal keys share one instance.
     */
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
    	// The static block fills the keys, text table and result names before any instance exists,
    	// so init and the report builders can rely on them.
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
        // Result codes 1 to 5 and -1 each get a name; getLicensingServiceResultName falls back for
        // any other code.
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
    /**
     * A day offset of zero, which the scoped getters read as today only.
     */
    public static final int SCOPE_TODAY = 0;
    /**
     * Integer.MAX_VALUE, used as a sentinel, since real scopes are offsets of zero or less.
     */
    public static final int SCOPE_OVERALL = 0x7fffffff;
    protected String fileName;
    /**
     * Synchronized because rules add records while reports copy the list.
     */
    protected List<StatisticsEntry> records = Collections.synchronizedList(new ArrayList());
    /**
     * Moved back by loadRecords to the oldest loaded record.
     */
    protected Date startTime = new Date();
    /**
     * Maps a dayKey to that day's DailyRequestCounts; entries are created on first use.
     */
    protected HashMap dailyCounts = new HashMap();
    /**
     * Maps a dayKey to that day's DailySessionCount.
     */
    protected HashMap dailySessions = new HashMap();
    /**
     * Null until installRules runs during a successful init.
     */
    protected StatisticsMBean.DownloadableStatisticsDescriptor descriptors[];

    /** When each licence request of a service session started, by session ID and licence number. */
    protected Map<String, Date> sessionStarts = Collections.synchronizedMap(new HashMap<String, Date>());

    /** The key of a licence request in sessionStarts: its service session and licence number. */
    static String sessionStartKey(LicenseRuleContext c)
    {
        // The licence data must not be null here; a later request of the same session and licence
        // replaces the earlier start.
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
        /**
         * Writing and parsing share this pattern, so reloaded dates keep their milliseconds.
         */
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

        /**
         * When the record was made; for a session record, when the session ended.
         */
        Date date;
        String action;
        int result;
        /**
         * Milliseconds; set only for session records and zero otherwise.
         */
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
            // Attributes missing from the map, or a null map, become empty strings, so written CSV
            // never holds a null field.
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
            // Service-session records carry no licence data and get an empty licence number.
            licenseNumber = licenseData == null ? "" : licenseData.getLicenseNumber();
        }

        private static String value(Map attributes, String name)
        {
            Object value = attributes == null ? null : attributes.get(name);
            return value == null ? "" : value.toString();
        }

        long getUserHashCode()
        {
            // Objects.hash gives an int that widens to long; entries whose four client fields are
            // equal get the same value, and distinct clients may rarely share one.
            return Objects.hash(userName, clientHost, clientAddress, clientId);
        }

        /**
         * The CSV header of the records: all fields, or those of a session report.
         */
        static String getCSVHeader(boolean all)
        {
            // The short form drops action, result and text, matching toCSVString(false).
            return all ? "date,action,result,duration,user,host,address,client,company,email,product,version,license,text"
                       : "date,duration,user,host,address,client,company,email,product,version,license";
        }

        String toCSVString(boolean all)
        {
            // A new SimpleDateFormat is made per call because one instance must not be shared
            // across threads.
            StringBuffer buffer = new StringBuffer(StringUtils.quote(new SimpleDateFormat(DATE_FORMAT).format(date)));
            if (all)
            {
                buffer.append(',').append(StringUtils.quote(action)).append(',').append(result);
            }
            buffer.append(',').append(duration);
            // This order fixes the columns that fromValues reads back at indices 4 to 12.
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
            // 14 columns are date, action, result, duration, the nine values and text, exactly
            // what toCSVString(true) writes.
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
            // The text fields are set only after the date and numbers parse; a rejected row is
            // dropped by loadRecords anyway.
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
        /**
         * Raised by the inc methods and summed by the scoped getters.
         */
        int succeededCount;
        int failedCount;
        int errorCount;
    }

    /** The most licence sessions at one time in one day. */
    static class DailySessionCount
    {
        /**
         * Raised only, by updateMaxLicenseSessionCount.
         */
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
            // The live counters are raised here directly; countRecord is used only when reloading,
            // so nothing is counted twice.
            int code = c.getResult().getCode();
            if (code == LicensingServiceResult.GRANTED)
                incRequestsSucceededCount();
            else if (code == LicensingServiceResult.REFUSED)
                incRequestsFailedCount();
            else if (code == LicensingServiceResult.ERROR)
                incErrorsCount();
            // A granted request keeps its start until PostProcessSessionRule removes it to work
            // out the duration; without licence data no key can be built, so nothing is removed.
            if (code != LicensingServiceResult.GRANTED && c.getLicenseData() != null)
                sessionStarts.remove(sessionStartKey(c));
            // Every request outcome is recorded, whatever its code, with the result message as
            // text.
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
            // sessionStartKey needs licence data on the context, or it throws
            // NullPointerException.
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
            // The entry's date is now, the end of the session, and its result is RESULT_SESSION so
            // the session report and updateMaxSessions pick it up.
            StatisticsEntry entry = new StatisticsEntry(decodedStrings[21], c.getLicenseData(), c.getAttributes(), RESULT_SESSION, null);
            Date start = sessionStarts.remove(sessionStartKey(c));
            // Example: a start at 10:00:00.000 and an end at 10:05:00.000 give 300000 ms; with no
            // stored start the duration is 0 and the span covers only its end time.
            entry.duration = start == null ? 0 : entry.date.getTime() - start.getTime();
            records.add(entry);
            // Written directly rather than through addRecord, because the duration has to be set
            // before the line is logged.
            log(entry.toCSVString(true));
            // Recomputes every day's peak from all records on each session end.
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
            // For this slot the context is the client's attribute map itself, not a
            // LicenseRuleContext, so the record has no licence data.
            addRecord(decodedStrings[19], null, (Map) context, RESULT_USER, null);
            return RuleResult.TRUE;
        }
    }
}
