/*
 * Builds model objects by hand, sets filter fields directly and asserts what the getters and
 * checks return, with no screen involved. The cabinet test makes every date relative to today, so
 * its results do not depend on the day it runs. The cache test is the only one that touches the
 * file system: it writes two files into the directory Setting reports and reads the total back
 * through Sdcard.
 */
package com.telrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.telrivan.etc.MaskedFormatter;
import com.telrivan.etc.Sdcard;
import com.telrivan.etc.Setting;
import com.telrivan.model.Response;
import com.telrivan.model.SmenaFilter;
import com.telrivan.model.VacansionFilter;
import com.telrivan.model.VacansionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules under the search, the cabinet filters, the phone mask and the cover cache. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Every field except id, date, shift and count is the same, so two orders built here differ
     * only in those, and the filter tests rely on all other selections matching both.
     */
    private static VacansionInfo order(String id, String data, String smena, int count) {
        VacansionInfo info = new VacansionInfo();
        info.setOrderId(id);
        info.setCityId("1");
        info.setCityName("Москва");
        info.setVacansionName("Грузчик");
        info.setClientId("11");
        info.setClientShortName("Склад-1");
        info.setDistrictId("11");
        info.setActualAddress("a1");
        info.setDistrictName("Центр");
        info.setMarketplaceActualStreet("ул. Ленина, 1");
        info.setData(data);
        info.setSmena(smena);
        info.setPayment1("3000");
        info.setPaymentComent1("");
        info.setPayment2("");
        info.setPaymentComent2("");
        info.setVacansionCount(count);
        return info;
    }

    @Test
    public void aChosenDateNarrowsTheOptionsAndPicksTheOrder() {
        VacansionFilter filter = new VacansionFilter(new ArrayList<>(Arrays.asList(
                order("1", "20.12.2026", "08:00-20:00", 2), order("2", "21.12.2026", "08:00-20:00", 3))));
        // Before any choice both dates are offered and the counts add up: 2 + 3 = 5.
        assertEquals(2, filter.getAllDates().size());
        assertEquals(5, filter.getAllVacansionCount());
        filter.cityId = "1";
        // Selections use compound keys built from the order's fields: profession name#client id
        // ("Грузчик#11") and district id#address ("11#a1"); payment carries PAY_TAG.
        filter.vacansionNameId = "Грузчик#11";
        filter.districtId = "11#a1";
        filter.smena = "08:00-20:00";
        filter.payment1 = "3000" + VacansionFilter.PAY_TAG;
        // With the date still open both orders match, and getOrderId gives an empty string instead
        // of picking one.
        assertEquals("", filter.getOrderId());

        // Choosing 21.12.2026 leaves only order 2: the count drops to 3 and its id "2" is
        // returned, while getAllDates still lists both dates, so the date list is not narrowed by
        // the date choice itself.
        filter.data = "21.12.2026";
        assertEquals(3, filter.getAllVacansionCount());
        assertEquals(1, filter.getAllPayment().size());
        assertEquals(2, filter.getAllDates().size());
        assertEquals("2", filter.getOrderId());
        // The push channel is the literal prefix vacansionNameId followed by the profession name,
        // without the client part of the key.
        assertEquals("vacansionNameIdГрузчик", filter.getPushVacansionNameId());
    }

    /**
     * Formats the date as dd.MM.yyyy, the form the model's data field holds.
     */
    private static Response response(String status, Calendar date) {
        Response response = new Response();
        response.setStatus(status);
        VacansionInfo info = new VacansionInfo();
        info.setData(new SimpleDateFormat("dd.MM.yyyy").format(date.getTime()));
        response.setVacansionInfo(info);
        return response;
    }

    /**
     * Shifts today's date by whole days, negative for the past.
     */
    private static Calendar daysFromNow(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        return date;
    }

    @Test
    public void cabinetFiltersKeepTheirPeriodAndStatus() {
        SmenaFilter filter = new SmenaFilter();
        Response inFiveDays = response("CANDIDAT", daysFromNow(5));
        // A new filter passes a CANDIDAT response five days ahead, so its default period and
        // status both let it through.
        assertTrue(filter.checkDate(inFiveDays) && filter.checkStatus(inFiveDays));
        filter.filter_date = SmenaFilter.FILTER_DATE.DAY;
        // DAY keeps only today: five days ahead, two days back and an empty date are all rejected.
        assertTrue(filter.checkDate(response("NOT_SELECT", daysFromNow(0))));
        assertFalse(filter.checkDate(inFiveDays));
        assertFalse(filter.checkDate(response("NOT_SELECT", daysFromNow(-2))));
        Response undated = response("NOT_SELECT", daysFromNow(0));
        undated.getVacansionInfo().setData("");
        assertFalse(filter.checkDate(undated));
        filter.filter_date = SmenaFilter.FILTER_DATE.WEEK;
        // WEEK takes the five-day response; MONTH still rejects one forty days out.
        assertTrue(filter.checkDate(inFiveDays));
        filter.filter_date = SmenaFilter.FILTER_DATE.MONTH;
        assertFalse(filter.checkDate(response("NOT_SELECT", daysFromNow(40))));

        // Status groups: REVIEW accepts CANDIDAT but not CONFIRMED, ACEPTED accepts CONFIRMED, and
        // DELETED accepts CANCELED but not CANDIDAT.
        filter.status = SmenaFilter.FILTER_STATUS.REVIEW;
        assertTrue(filter.checkStatus(inFiveDays));
        assertFalse(filter.checkStatus(response("CONFIRMED", daysFromNow(0))));
        filter.status = SmenaFilter.FILTER_STATUS.ACEPTED;
        assertTrue(filter.checkStatus(response("CONFIRMED", daysFromNow(0))));
        filter.status = SmenaFilter.FILTER_STATUS.DELETED;
        assertFalse(filter.checkStatus(inFiveDays));
        assertTrue(filter.checkStatus(response("CANCELED", daysFromNow(0))));
    }

    @Test
    public void thePhoneMaskFillsDigitsAndPointsAtTheFirstBadCharacter() throws Exception {
        MaskedFormatter formatter = new MaskedFormatter(Setting.PHONE_MASK);
        // With literals off, the input is digits only and the mask inserts its own brackets and
        // dashes; unfilled slots show '_'.
        formatter.setValueContainsLiteralCharacters(false);
        formatter.setPlaceholderCharacter('_');
        // Five digits fill five slots, e.g. 99912 gives (999)12_-__-__; twelve digits give
        // (999)123-45-67, so digits past the last slot are dropped.
        assertEquals("(999)12_-__-__", formatter.valueToString("99912"));
        assertEquals("(999)123-45-67", formatter.valueToString("999123456789"));
        try {
            formatter.valueToString("99a1");
            fail();
        } catch (ParseException e) {
            // In "99a1" the 'a' is at index 2 of the input, and the ParseException reports that
            // offset.
            assertEquals(2, e.getErrorOffset());
        }
    }

    @Test
    public void theCoverCacheSizeCountsItsFilesAndClearingEmptiesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Setting.getExternalDirPath(context));
        dir.mkdirs();
        // Two files of 300 and 200 bytes make 500, so the size is the byte total over the
        // directory's files.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[300]);
        Files.write(new File(dir, "b.jpg").toPath(), new byte[200]);
        assertEquals(500, Sdcard.sdcardCoverCashSize(context));
        new Sdcard().clearCoverCash(context);
        // Clearing removes the directory itself, and the size of a missing directory reads 0.
        assertFalse(dir.exists());
        assertEquals(0, Sdcard.sdcardCoverCashSize(context));
    }
}
