package com.callara.displaysdk.coresdkdisplay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses time offsets given as "x%" or as a duration, and formats millisecond durations for
 * display.
 */
public class SCSTimeUtil {

    private static final int NUMBER_OF_MILLISECONDS_PER_SECOND = 1000;
    private static final int NUMBER_OF_SECONDS_PER_MINUTES     = 60;
    private static final int NUMBER_OF_SECONDS_PER_HOUR        = 3600;

    /**
     * Use to get the {@link com.callara.displaysdk.coresdkdisplay.util.SCSTimeUtil.TimeOffsetType}
     * for the specified string.
     *
     * @param offsetString A string in the format of "x%" or "hh:mm:ss.mmm"
     * @return The type of offset.
     */
    public static TimeOffsetType timeOffsetType(final String offsetString) {
        if (offsetString == null || offsetString.isEmpty()) {
            return TimeOffsetType.INVALID;
        } else if (parsePercentageTimeOffset(offsetString, 1) != -1) {
            return TimeOffsetType.PERCENTAGE;
        } else if (parseDurationTimeOffset(offsetString) != -1) {
            return TimeOffsetType.DURATION;
        } else {
            return TimeOffsetType.INVALID;
        }
    }


    /**
     * Use to get the time offset, in milliseconds, for percentage based offsets ("x%") or duration based offsets ("hh:mm:ss.mmm")
     *
     * @param offsetValue                    the time offset string. e.g. "45%" which means the time offset is 45% of the specified duration.
     * @param currentMediaDurationInMillis   The total duration in *milliseconds* from which the percentage will be calculated.
     * @return The time offset in milliseconds, -1 otherwise.
     */
    public static int parseTimeOffset(final String offsetValue, final long currentMediaDurationInMillis) {
        if (offsetValue != null && !offsetValue.isEmpty()) {
            int convertedOffset;
            // Try "x%"
            convertedOffset = parsePercentageTimeOffset(offsetValue, currentMediaDurationInMillis);
            if (convertedOffset != -1) {
                return convertedOffset;
            }

            // Try "hh:mm:ss.mmm"
            convertedOffset = parseDurationTimeOffset(offsetValue);
            if (convertedOffset != -1) {
                return convertedOffset;
            }
        }
        // -1 is the failure sentinel, so an input that evaluates to exactly -1 ms, such as
        // "-0.001", looks the same as an invalid one.
        return -1;
    }

    /**
     * Use to get the time offset, in milliseconds, for percentage based offsets: "x%"
     *
     * @param offsetValue the time offset string. e.g. "45%" which means the time offset is 45% of the specified duration.
     * @param currentMediaDurationInMillis The total duration in *milliseconds* from which the percentage will be calculated.
     * @return The time offset in milliseconds.
     */
    public static int parsePercentageTimeOffset(final String offsetValue, final long currentMediaDurationInMillis) {
        try {
            final int percentage = parsePercentageTimeOffset(offsetValue);
            if (-1 != percentage) {
                // The offset is computed in double, then truncated: "45%" of 120000 ms gives
                // 54000. A result beyond int range is clamped to Integer.MAX_VALUE by the cast.
                final int timeOffset = (int) (currentMediaDurationInMillis * percentage / 100.0);
                return timeOffset;
            }
        } catch (NumberFormatException ignored) { }
        return -1;
    }


    /**
     * Use to get the time offset percentage: "x%"
     *
     * @param offsetValue The percentage value for percentage offset.
     * @return The percentage number. Otherwise -1.
     */
    public static int parsePercentageTimeOffset(final String offsetValue) {
        try {
            // Only a whole number from 0 to 100 directly followed by "%" is accepted; "12.5%" or
            // "150%" give -1.
            if (offsetValue.endsWith("%")) {
                final int percentageNumber = Integer.parseInt(offsetValue.substring(0, offsetValue.length() - 1));

                if (percentageNumber >= 0 && percentageNumber <= 100) {
                    return percentageNumber;
                }
            }
        } catch (NumberFormatException ignored) { }

        return -1;
    }

    /**
     * Use to get the time offset, in milliseconds, for duration based offsets: "hh:mm:ss.mmm"
     *
     * @param offsetValue The time offset string. e.g. "00:01:25.000" which means the time offset is
     *                    after one minute and 25 seconds.
     * @return The time offset in milliseconds.
     */
    public static int parseDurationTimeOffset(final String offsetValue) {
        // Try treat as float
        try {
            // A bare number means seconds: "1.5" gives 1500 and "90" gives 90000.
            final double floatOffset = Double.parseDouble(offsetValue);
            return (int) (floatOffset * NUMBER_OF_MILLISECONDS_PER_SECOND);
        } catch(NumberFormatException ignored) { }

        // If it's not in "X.Y" format then add the millisecond part to make it into a valid HH:mm:ss.SSS format.
        String timeString = offsetValue;
        int millisSectionIndex = timeString.indexOf('.');

        // if we're dealing with "hh:mm:ss" instead of "hh:mm:ss.mm" we add a '.' otherwise the parse
        // method goes crazy...
        if (millisSectionIndex < 0) {
            millisSectionIndex = timeString.length();
            timeString = timeString.concat(".");
        }

        // This pads the fraction to three digits: "00:01:25.5" gains two zeros, and "00:01:25"
        // gains three after the dot is added. A negative count adds nothing, and longer fractions
        // are cut below.
        final int numberOfZerotoAdd = 3 - (timeString.length() - 1 - millisSectionIndex);
        for(int ii = 0; ii < numberOfZerotoAdd; ++ii) {
            timeString = timeString.concat("0");
        }

        final int desiredSubstringLength = millisSectionIndex + 4;
        // Keeps the dot plus three digits, so "00:01:25.12345" becomes "00:01:25.123".
        timeString = timeString.substring(0, desiredSubstringLength);

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        // Non-lenient, so out-of-range fields such as minute 75 are rejected rather than rolled
        // over.
        simpleDateFormat.setLenient(false);
        int offset = -1;
        Date zeroDate = null;
        Date desiredDate = null;
        try {
            // Both dates are parsed in the default time zone on the same day, so subtracting the
            // zero time cancels the zone offset: "00:01:25.000" gives 85000.
            zeroDate = simpleDateFormat.parse("00:00:00.000");
            try {
                desiredDate = simpleDateFormat.parse(timeString);
            } catch(ParseException parseExceptionAlsoMissingHour) {
                try {
                    final SimpleDateFormat simpleDateFormatWithoutHours = new SimpleDateFormat("mm:ss.SSS");
                    desiredDate = simpleDateFormatWithoutHours.parse(timeString);
                } catch (ParseException ignored) {}
            }
        } catch (final ParseException ignored) { }

        // The offset stays -1 when neither format parses.
        if (desiredDate != null && zeroDate != null) {
            offset = (int) (desiredDate.getTime() - zeroDate.getTime());
        }

        return offset;
    }

    /**
     * Helper method for calculating the {@link TimeTuple} from a given duration
     * @param duration - a {@paramref long} representation of the duration
     * @return a concrete instance of a {@link TimeTuple} object representing the {@paramref duration} passed  as a param
     */
    static TimeTuple timeTupleFromDuration(final long duration) {
        // Sub-second milliseconds are dropped and hours are not capped at 24: 3725999 ms gives 1
        // h, 2 min and 5 s.
        final long durationInSeconds = duration / NUMBER_OF_MILLISECONDS_PER_SECOND;
        final long t_hours = durationInSeconds / NUMBER_OF_SECONDS_PER_HOUR;
        final long t_reminder_minutes = durationInSeconds % NUMBER_OF_SECONDS_PER_HOUR;
        final long t_minutes = t_reminder_minutes             / NUMBER_OF_SECONDS_PER_MINUTES;
        final long t_seconds = t_reminder_minutes             % NUMBER_OF_SECONDS_PER_MINUTES;

        return new TimeTuple(t_hours, t_minutes, t_seconds);
    }

    /**
     * Utility method used for adding padding to a number
     * @param numberToHandle - a long number
     * @param padding - an int representing the total length of the padded string
     * @return a padded {@link String} representing the {@paramref numberToHandle} if successful, null otherwise
     */
    static String paddedStringDuration(final long numberToHandle, final int padding) {
        // (7, 2) gives "07". (123, 2) gives null because the number is already longer than the
        // padding.
        if (numberToHandle < 0L) {
            return null;
        }

        // Calculate the number of 0's to add
        String paddedString = String.valueOf(numberToHandle);
        int numberOfZerotoAdd = padding - paddedString.length();
        if (numberOfZerotoAdd < 0) {
            return null; // Handle in calling method
        }

        // A new char array is filled with '\0', so the replace yields that many '0' characters.
        paddedString = new String(new char[numberOfZerotoAdd]).replace("\0", "0") + paddedString;

        return paddedString;
    }



    /**
     * Utility method used to return a time interval representation from an expected {@link long}
     *
     * @param duration a {@link long} the duration in milliseconds you want converted to a time interval
     * @return a {@link String} denoting the time interval representation comprised within the duration ('X' mm:ss),
     * where 'X' (hours) is included if the duration is equal of greater than 1 hour;
     * null if the {@param duration} is negative or could not be formatted
     */
    public static String timeRepresentationFromDuration(final long duration) {
        if (duration < 0L) {
            return null;
        }

        // represent the duration in seconds
        final long durationInSeconds = duration / NUMBER_OF_MILLISECONDS_PER_SECOND;
        // calculate the time tuple from the duration that we've passed in ms
        final TimeTuple timeTuple = timeTupleFromDuration(duration);

        // first convert everything to string and add padding, if necessary (to adhere to a mm:ss format)
        String t_minutes = paddedStringDuration(timeTuple.minutes, 2);
        String t_seconds = paddedStringDuration(timeTuple.seconds, 2);

        // The comparison uses whole seconds, so 3599999 ms still prints as "59:59", while 3725999
        // ms prints "01:02:05".
        if (durationInSeconds < NUMBER_OF_SECONDS_PER_HOUR) {

            if (t_minutes == null || t_seconds == null) {
                return null;
            }

            return t_minutes + ":" + t_seconds;
        }

        // represent the hours as a string
        String t_hours = paddedStringDuration(timeTuple.hours, 2);
        if (t_minutes == null || t_seconds == null) {
            return null;
        }

        return t_hours + ":" + t_minutes + ":" + t_seconds;
    }

    /**
     * Convenience method for returning the current timestamp formatted for VAST macro substitution
     * @return an ISO 8601 formatted {@link String} denoting the correct timestamp format suitable for VAST macro substitution
     */
    public static String timestampForVastMacro() {
        // The "ZZ" pattern renders the zone offset without a colon, e.g. "+0100".
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.getDefault()).format(new Date());
    }


    /**
     * Holds whole hours, minutes and seconds; the constructor does not check ranges.
     */
    static class TimeTuple {
        long hours;
        long minutes;
        long seconds;

        TimeTuple(final long hours, final long minutes, final long seconds) {
            this.hours   = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }
    }

    /**
     * Type of time offset supported by this library.
     */
    public enum TimeOffsetType {
        PERCENTAGE,
        DURATION,
        INVALID
    }
}
