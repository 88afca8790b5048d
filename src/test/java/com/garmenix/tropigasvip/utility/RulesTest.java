/*
 * Checks the rules that screens rely on: order hours from UtilityCode.isOrderTimeValid, required
 * and malformed email checks from Validation, two-decimal money text from fromatDouble, and
 * SharedData values that persist across instances.
 */
package com.garmenix.tropigasvip.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garmenix.tropigasvip.AppTestRunner;
import com.garmenix.tropigasvip.TestSupport;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the jobs rest on: order hours, form checks, money text, stored values. */
@RunWith(AppTestRunner.class)
public class RulesTest {

    /** 2026-12-14 is a Monday and 2026-12-20 a Sunday. */
    private static boolean open(int day, int hour, int minute) {
        // Calendar months count from zero, hence the DECEMBER constant. December 19 falls on a
        // Saturday and follows the weekday hours.
        return UtilityCode.isOrderTimeValid(new GregorianCalendar(2026, Calendar.DECEMBER, day, hour, minute));
    }

    @Test
    public void orderHoursAreSixToEightOnWeekdaysAndSevenToSixOnSunday() {
        assertFalse(open(14, 5, 59));
        assertTrue(open(14, 6, 0));
        assertTrue(open(19, 19, 59));
        // Closing time is exclusive: 19:59 is open and 20:00 is closed, and likewise 17:59 and
        // 18:00 on Sunday.
        assertFalse(open(19, 20, 0));
        assertFalse(open(20, 6, 30));
        assertTrue(open(20, 7, 0));
        assertTrue(open(20, 17, 59));
        assertFalse(open(20, 18, 0));
    }

    private static EditText field(String text) {
        EditText field = new EditText(TestSupport.context());
        field.setText(text);
        return field;
    }

    @Test
    public void emailCheckRefusesEmptyRequiredAndMalformedAddresses() {
        EditText empty = field(" ");
        // A blank-only field counts as empty when the field is required. An empty field passes
        // when it is not required.
        assertFalse(Validation.isEmailAddress(empty, true));
        assertEquals("Campo obligatorio", empty.getError().toString());
        assertTrue(Validation.isEmailAddress(field(""), false));

        EditText malformed = field("ana@example");
        assertFalse(Validation.isEmailAddress(malformed, false));
        assertEquals("Correo electrónico no válido", malformed.getError().toString());

        EditText fixed = field("ana@example");
        // A failed check leaves an error on the field, and a later passing check must clear it.
        Validation.isEmailAddress(fixed, true);
        fixed.setText("ana@example.com");
        assertTrue(Validation.isEmailAddress(fixed, true));
        assertNull(fixed.getError());
    }

    @Test
    public void moneyHasTwoDecimalsAndAPointInAnyLocale() {
        // The German locale writes decimals with a comma, yet the text must keep a point.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("1234.50", UtilityCode.fromatDouble(1234.5));
        assertEquals("0.00", UtilityCode.fromatDouble(0));
    }

    @Test
    public void storedValuesReadAsEmptyUntilSet() {
        SharedData sharedData = new SharedData(TestSupport.context());
        assertEquals("", sharedData.getStringData(SharedData.KEY_CARD));
        sharedData.addStringSharedPrefs(SharedData.KEY_CARD, "4111");
        // A fresh SharedData reads the value, so it persists in storage rather than in the object.
        assertEquals("4111", new SharedData(TestSupport.context()).getStringData(SharedData.KEY_CARD));
    }
}
