package com.galvaza.wisdom.client.utils;

import java.util.Calendar;

public class DateUtil {

    /**
     * True in daytime, from 6:00 to before 18:00 on the device clock.
     */
    public static boolean isSun() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }
}
