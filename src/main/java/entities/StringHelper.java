/*
 * Formats dates, times and location readings as strings and keeps a list of email addresses, all
 * through one instance created lazily by getInstance. Dates use "yyyy-MM-dd" and timestamps
 * "yyyy-MM-dd HH:mm:ss" in the device's default time zone. getTimeString checks whether a stored
 * timestamp starts with today's date and picks a short label from that. Coordinates come from
 * either an Android Location or a Maps LatLng and are printed to seven decimals in Locale.ROOT, so
 * the decimal separator is a dot. Most methods return "0", the current time or a trimmed input
 * when something fails, instead of throwing.
 */
package entities;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringHelper {

    private static StringHelper _instance = null;
    /**
     * setEmails may replace this list with null, and getEmails reports both null and empty as
     * null.
     */
    private ArrayList<String> Emails = new ArrayList<>();

    private StringHelper() {
    }

    public static StringHelper getInstance() {
        if(_instance == null) {
            _instance = new StringHelper();
        }

        return _instance;
    }

    public String dateTimeFormater(int num) {
        String result = Integer.toString(num);

        // Pads only 0 to 9 to two characters, so 7 becomes "07". Negative values and values of 10
        // or more are left as they are: -3 stays "-3" and 12 stays "12".
        if(num > -1 && num < 10) {
            result = "0" + Integer.toString(num);
        }

        return result;
    }

    public String GetTodaysDate(){
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the date string.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        String time = y + "-" + dateTimeFormater(m) + "-" + dateTimeFormater(d);

        return time;
    }

    public String getMonthString(int month){
        // Expects a zero-based month index, as Calendar and Date.getMonth produce. Any value not
        // matched below falls through to "dec", including 11 and out-of-range numbers.
        String mo = "dec";

        if(month == 0){
            mo = "jan";
        }
        else if(month == 1){
            mo = "feb";
        }
        else if(month == 2){
            mo = "mar";
        }
        else if(month == 3){
            mo = "apr";
        }
        else if(month == 4){
            mo = "maj";
        }
        else if(month == 5){
            mo = "jun";
        }
        else if(month == 6){
            mo = "jul";
        }
        else if(month == 7){
            mo = "aug";
        }
        else if(month == 8){
            mo = "sep";
        }
        else if(month == 9){
            mo = "okt";
        }
        else if(month == 10){
            mo = "nov";
        }
        return mo;

    }

    // Today's timestamps show as "HH:mm", older ones as "dd mon"
    public String getTimeString(String timeString){

        String time = GetTodaysDate();

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString);
            Timestamp timeStampDate = new Timestamp(date.getTime());

                // This is a plain string prefix test against today's "yyyy-MM-dd". A same-day
                // timestamp gives hours and minutes, so 9 and 5 become "09:05". An older one gives
                // day and month, so day 3 of month index 4 becomes "03 maj".
                if(timeString.startsWith(time)){
                    return  dateTimeFormater(timeStampDate.getHours()) + ":" + dateTimeFormater(timeStampDate.getMinutes());
                }
                else {
                    int day = timeStampDate.getDate();
                    int month = timeStampDate.getMonth();
                    String m = getMonthString(month);
                    String d = dateTimeFormater(day);

                    return  d + " " + m;
                }
        }
        catch (Exception e){}

        // This is reached only when parsing throws. An input of 16 or more characters is taken to
        // hold "HH:mm" at positions 11 to 15. A shorter input is cut to at most its first four
        // characters.
        if(timeString.length() >= 16) {
            timeString = timeString.substring(11, 16);
        }
        else {
            timeString = timeString.substring(0, Math.min(4, timeString.length()));
        }

        return timeString;
    }

    public String GetTimeStamp(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(Calendar.getInstance().getTimeInMillis());

        return dateFormat.format(date);
    }

    public ArrayList<String> getEmails(){

       if(Emails == null){
           return null;
       }

       if(Emails.size() == 0){
           return null;
       }

       return Emails;
    }

    public void setEmails(ArrayList<String> emails){
        Emails = emails;
    }

    public String getLocationTimeStamp(Location location, String timeStampFormat, boolean onlineIsOk){
        String timeStamp = "";
        try {
            // With onlineIsOk the fix's own time is formatted. Otherwise the current device time
            // is used, and it is also used if formatting throws, such as for a null location.
            if(onlineIsOk){
                timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(location.getTime());
            }
            else timeStamp = GetTimeStamp();
        }
        catch (Exception e){
            timeStamp = GetTimeStamp();
        }
        return  timeStamp;
    }

    public String getLocationTimeStamp(Location location){
        // There is no fallback here, so a null location throws NullPointerException.
        return  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(location.getTime());
    }

    public String getLocationLongitude(Location location){
        String longitude = "0";

        try {
            // Seven decimals means 12.3456789123 becomes "12.3456789". If formatting throws, "0"
            // is kept.
            longitude = String.format(Locale.ROOT, "%.7f", location.getLongitude());
        }
        catch (Exception e){}

        return longitude;
    }

    public String getLocationLongitude(LatLng location){
        String longitude = "0";

        try {
            longitude = String.format(Locale.ROOT, "%.7f", location.longitude);
        }
        catch (Exception e){}

        return longitude;
    }

    public String getLocationLatitude(Location location){
        String latitude  = "0";

        try {
            latitude = String.format(Locale.ROOT, "%.7f", location.getLatitude());
        }
        catch (Exception e){}

        return latitude;
    }

    public String getLocationLatitude(LatLng location){
        String latitude  = "0";

        try {
            latitude = String.format(Locale.ROOT, "%.7f", location.latitude);
        }
        catch (Exception e){}

        return latitude;
    }

    /**
     * Multiplying metres per second by 3.6 gives km/h, which is then rounded to a whole number: 10
     * m/s gives "36" and 2.5 m/s gives "9".
     */
    public String getLocationSpeed(Location location) {

        String speed = "0";

        try {
            // m/s to km/h
            speed = Integer.toString(Math.round(location.getSpeed() * 3.6f));
        }
        catch (Exception e){}

        return speed;
    }

    public String getLocationBearing(Location location) {
        String bearing = "0";

        try {
            // Rounds to the nearest whole degree, so 179.6 becomes "180".
            bearing = Integer.toString(Math.round(location.getBearing()));
        }
        catch (Exception e){}

        return  bearing;
    }

    public float ParseStringToFloat(String floatString){

        float result = 0;

        try {
            // Null or unparseable input returns 0, the same result as a parsed "0".
            result = Float.parseFloat(floatString);
        }
        catch (Exception e){
            String mess = e.getMessage();
        }

        return result;
    }




}
