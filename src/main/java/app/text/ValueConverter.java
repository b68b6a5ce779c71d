/*
 * Static conversions between loosely typed values, such as parsed JSON or form text, and the
 * display formats used by the app. It covers booleans, numbers, dates, money, and digit grouping.
 * Most methods return a neutral value ("", 0, false) for null or unparsable input instead of
 * throwing. The device check stores its result in FlagStore.
 */
package app.text;

import app.format.DateFormatter;

import java.util.Calendar;
import java.util.Date;

import app.stations.FlagStore;

import localization.Localizer;

import logging.Logger;

import util.StringUtils;

import com.lorvetro.cms.DeviceInfo;

public abstract class ValueConverter {
  /**
   * Only the strings "true" and "false" and Integer values are recognised, and an Integer counts
   * as true only when it is 1. Any other type fails the cast and yields false.
   */
  public static boolean toBoolean(Object value) {
    if (value == null) {
      return false;
    }
    try {
      if ("true".equals(value)) {
        return true;
      }
      if ("false".equals(value)) {
        return false;
      }
      return ((Integer) value).intValue() == 1;
    } catch (Exception e) {
    }
    return false;
  }

  public static int fromBoolean(boolean b) {
    return b ? 1 : 0;
  }

  public static String formatMonthDate(Date dat) {
    if (dat == null){
      return "";
    }
    Calendar kalendar = Calendar.getInstance();
    kalendar.setTime(dat);

    // Calendar months count from zero, so January looks up the key month0. The month number is
    // also passed as the second argument. The result has the form "day. month year", with the
    // month in lower case.
    String localisedMonth = Localizer.getInstance().localize("month" + String.valueOf(kalendar.get(Calendar.MONTH)), String.valueOf(kalendar.get(Calendar.MONTH))).toLowerCase();
    return String.valueOf(kalendar.get(Calendar.DATE)) + ". " + localisedMonth + " " + String.valueOf(kalendar.get(Calendar.YEAR));
  }

  public static String formatDottedDate(final Date dat) {
    if (dat == null) {
      return "";
    }
    final DateFormatter formater = new DateFormatter("d. M. yyyy.");
    return formater.format(dat);
  }

  public static String formatDate(final Date dat) {
    final DateFormatter formater = new DateFormatter("dd.MM.yyyy");
    return formater.format(dat);
  }


    public static double toDouble(Object value) {
    if (value == null) {
      return 0d;
    }
    try {

      return Double.valueOf(value.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0d;
  }

  public static int toInt(Object value) {
    if (value == null) {
      return 0;
    }

    // The value must be a Double, which is truncated toward zero, so 2.9 gives 2.
    return (int) ((double) ((Double) value));
  }

  public static String formatMoney(double value) {
    // Rounded to cents first, so a fraction of .995 or more carries into the integer part.
    value = Math.round(value * 100) / 100.0;
    int intPart = (int) value;
    value -= intPart;
    value *= 100;
    int decimalPart = (int) Math.abs(Math.round(value));
    // The sign is taken from both parts, because a value such as -0.5 has an integer part of 0. It
    // gives a fraction of -50, so the output is "-0,50".
    boolean toMinus = intPart < 0 || Math.round(value) < 0;
    String stringPart = "" + Math.abs(intPart);
    StringBuilder sb = new StringBuilder();
    int cnt = 0;
    // The digits are walked from the right and a dot is inserted before every third one. For
    // example, 1234567.891 rounds to 1234567.89, sb becomes "765.432.1", and the reversed result
    // is "1.234.567,89".
    for (int i = stringPart.length() - 1, j = 0; i >= 0; i--, j++) {
      if (j % 3 == 0 && cnt != 0) {
        sb.append(".");
      }
      sb.append(stringPart.charAt(i));
      cnt++;
    }
    String res = "";
    for (int i = sb.length() - 1; i >= 0; i--) {
      res += sb.charAt(i);
    }
    return (toMinus ? "-" : "") + res + "," + (decimalPart < 10 ? "0" + decimalPart : decimalPart + "");
  }

  public static String formatMoneyString(String value) {
    if (value == null) {
      return "";
    }
    value = value.trim();
    if ("".equals(value)) {
      return "";
    }
    try {
      // Unparsable text is logged and returned trimmed but otherwise unchanged.
      double val = Double.valueOf(value);
      value = formatMoney(val);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  public static String groupWithSpaces(final String value) {
    if (value == null) {
      return "";
    }
    String result = "";
    for (int i = 0; i < value.length(); i++) {
      // A space goes before every fourth character, so "1234567890" becomes "1234 5678 90".
      if (i > 0 && (i % 4) == 0) {
        result += " ";
      }
      result += value.charAt(i);
    }
    return result;
  }

  public static double parseDouble(String value) {
    if (value == null) {
      return 0d;
    }
    String res = "";
    value = value.trim();
    if ("".equals(value)) {
      return 0d;
    }
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      // Dots are treated as thousands separators and dropped, and a comma becomes the decimal
      // point. So "1.234,56" parses as 1234.56, while a second comma makes parsing fail and yields
      // 0.
      switch (ch) {
        case '.':
          break;
        case ',':
          res += ".";
          break;
        default:
          res += ch;
      }
    }
    if (res.isEmpty()) {
      return 0d;
    }
    try {
      return Double.valueOf(res);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0d;
  }

  public static int toInteger(Object value) {
    if (value == null) {
      return 0;
    }
    try {
      // Integer.valueOf on the text form rejects decimals, so a Double 3.0 gives "3.0" and the
      // result is 0.
      return Integer.valueOf(value.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  public static boolean isIphone() {
    if (FlagStore.getInstance().getIphone() != null) {
      return FlagStore.getInstance().getIphone();
    }
    // False is cached before probing, so if the probe throws, later calls return the cached false
    // without retrying.
    FlagStore.getInstance().setIphone(false);
    try {
      String agent = DeviceInfo.getUserAgent().toLowerCase();
      String platform = DeviceInfo.getPlatform().toLowerCase();
      // Both strings are lower-cased, so a match on "iphone" in either the user agent or the
      // platform is case-insensitive.
      if (agent.contains("iphone") || platform.contains("iphone")) {
        FlagStore.getInstance().setIphone(true);
        return true;
      }
      return false;
    } catch (NullPointerException e) {
      return false;
    } catch (Exception e) {
      Logger.logError(e);
      return false;
    }
  }

  public static boolean isIphoneAgentCached() {
    if (FlagStore.getInstance().getIphoneAgent() != null) {
      return FlagStore.getInstance().getIphoneAgent();
    }
    FlagStore.getInstance().setIphoneAgent(false);
    try {
      String agent = DeviceInfo.getUserAgent().toLowerCase();
      String platform = DeviceInfo.getPlatform().toLowerCase();
      return false;
    } catch (Exception e) {
      Logger.logError(e);
      return false;
    }
  }

  public static String removeDiacritics(String input) {
    // Only these lower-case letters are replaced, and đ becomes the two letters dj, so the result
    // can be longer than the input.
    input = StringUtils.replaceAll(input, "č", "c");
    input = StringUtils.replaceAll(input, "ć", "c");
    input = StringUtils.replaceAll(input, "đ", "dj");
    input = StringUtils.replaceAll(input, "š", "s");
    input = StringUtils.replaceAll(input, "ž", "z");

    return input;
  }

  public static String nonNullString(final Object value) {
    // The literal text "null" is also treated as missing and gives "".
    if (value == null || "null".equals(value)) {
      return "";
    }
    return String.valueOf(value);
  }

  public static String asString(final Object value) {
    return nonNullString(value);
  }

  public static String formatAmount(double value) {
    return formatMoney(value);
  }

  public static String formatLimit(String value) {
    return formatMoneyString(value);
  }

  public static String formatCardNumber(final String value) {
    return groupWithSpaces(value);
  }

  public static String formatNumber(final String value) {
    return groupWithSpaces(value);
  }

  /**
   * Answers through the same cached iPhone check.
   */
  public static boolean hasNotch() {
    return isIphone();
  }

}
