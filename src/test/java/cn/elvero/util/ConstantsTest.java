/*
 * Pins the bounds of the two "HH:mm" window checks in Constants. getInclude counts both the start
 * and the end as inside the window. getIncludeOvernight treats a start later than the end as a
 * window across midnight, so 23:30 and 04:59 fall inside 23:00–05:00 and noon does not.
 */
package cn.elvero.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void dayWindowIncludesBothEnds() {
        assertTrue(Constants.getInclude("07:00", "09:00", "07:00"));
        assertTrue(Constants.getInclude("07:00", "09:00", "09:00"));
        assertFalse(Constants.getInclude("07:00", "09:00", "09:01"));
        assertFalse(Constants.getInclude("07:00", "09:00", "06:59"));
    }

    @Test
    public void nightWindowSpansMidnight() {
        assertTrue(Constants.getIncludeOvernight("23:00", "05:00", "23:30"));
        assertTrue(Constants.getIncludeOvernight("23:00", "05:00", "04:59"));
        assertFalse(Constants.getIncludeOvernight("23:00", "05:00", "12:00"));
    }
}
