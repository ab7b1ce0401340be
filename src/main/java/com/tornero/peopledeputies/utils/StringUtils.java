/*
 * Static string helpers for stream reading, HTML entity escaping, format checks by regular
 * expression, padding and fixed-position slicing of coded strings. The track-2 helpers fit
 * together: isTrack2Data checks the shape, and buildLetterCode turns such a string into a letter
 * plus twelve digits, the shape isLetterAndTwelveDigits accepts. Each pattern is compiled anew on
 * every call, and passing null to any regex check throws.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 读取输入流
     *
     * @param is
     * @return
     */
    public static String readStream(InputStream is, String charSet) throws IOException {
        // Lines are joined with "\n" and no newline is added at the end, so "a\r\nb\n" reads as
        // "a\nb". The reader is not closed, so the caller keeps ownership of the stream.
        StringBuffer sb = new StringBuffer();
        String line;
        String NL = "";
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, charSet), 1024);
        while ((line = reader.readLine()) != null) {
            sb.append(NL).append(line);
            NL = "\n";
        }
        return sb.toString();
    }

    /**
     * 返回html未转义的字符改变html&#309;代号为原码,用于保证输出字符包含&#309;时正常显示
     *
     * @param html
     * @return
     */
    public static String unescapeHtml(String html) {
        if (html == null) {
            return "";
        }
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        return html.replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#309;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * 将转义变换什么的都给它替换掉
     *
     * @param target
     * @return
     */
    public static String escapeHtml(String target) {
        if (target == null) {
            return "";
        }
        // & is replaced first, so the & in the entities added afterwards is not escaped again.
        // This only round-trips through unescapeHtml, because of &#309;.
        return target.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").
                replace("\"", "&quot;").replace("'", "&#309;");
    }

    /**
     * 判断字符串是否电子邮箱：例如：user@mail.example
     * 如果是电子邮箱返回true否则返回false
     */
    public static boolean isEmail(String string) {
        // The domain is either dotted labels or a bracketed numeric form, and ends in 2 to 4
        // letters or 1 to 3 digits.
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = p.matcher(string);
        return matcher.matches();
    }

    /**
     * 判断是否电话号码：例如：555-123-4567
     * 如果是电话号码返回true否则返回false
     */
    public static boolean isPhoneNumber(String pNumber) {
        // Accepts an optional bracketed area code and "-", "." or a space between groups, so
        // "(555) 123-4567" and "5551234567" both match.
        Pattern p = Pattern.compile("^\\(?\\b([0-9]{3})\\)?[-. ]?([0-9]{3})[-. ]?([0-9]{4})\\b$");
        Matcher m = p.matcher(pNumber);
        return m.matches();
    }

    /**
     * 判断是否URL：例如：https://www.google.com
     * 如果是URL返回true否则返回false
     */
    public static boolean isUrl(String pUrl) {
        Pattern p = Pattern.compile("^([a-zA-z]+://)?(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\?\\S*)?$");
        Matcher m = p.matcher(pUrl);
        return m.matches();
    }

    /**
     * 判断是否是字母或数字。如果参数是字母或数字返回true，否则返回false。
     */
    public static boolean isAlphanumeric(char pChar) {
        // ASCII only; letters and digits outside these ranges give false.
        return (pChar >= 'a' && pChar <= 'z') || (pChar >= 'A' && pChar <= 'Z') || (pChar >= '0' && pChar <= '9');
    }

    /**
     * 判断字符串为空
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * 取字符串子串的字节（前闭后开）
     */
    public static byte[] getSubstringBytes(String src, int f, int before) {
        // f is inclusive and before exclusive; the bytes use the platform default charset.
        return (src.substring(f, before).getBytes());
    }

    /**
     * 左侧补齐指定长度的字符串
     */
    public static String padLeft(String str, int length, char pad) {
        StringBuffer sb;
        // A null or all-whitespace input gives "" rather than a padded string. Otherwise "7"
        // padded to 3 with '0' gives "007", and input already as long as length is returned
        // unchanged.
        if (isBlank(str)) {
            str = "";
        } else if (str.length() < length) {
            sb = new StringBuffer();
            for (int i = 0, count = length - str.length(); i < count; i++) {
                sb.append(pad);
            }
            str = sb.append(str).toString();
        }
        return str;
    }

    /**
     * 右侧用空格补齐指定长度的字符串，长度已够时末尾加一个空格
     */
    public static String padRightWithSpaces(String src, int length) {
        String result = "";
        if (src == null) {
            src = "";
        }
        // An input already at or past length still gets one trailing space, so "abc" at length 3
        // gives "abc "; "ab" at length 4 gives "ab  ".
        if (src.length() >= length) {
            result = src + " ";
        } else {
            StringBuffer buffer = new StringBuffer(src);
            while (buffer.length() < length) {
                buffer.append(" ");
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * 右侧补齐指定长度的字符串
     */
    public static String padRight(String src, int length, char pad) {
        String result = "";
        if (src == null) {
            src = "";
        }
        // Unlike padRightWithSpaces, an input at or past length is returned unchanged.
        if (src.length() >= length) {
            result = src;
        } else {
            StringBuffer buffer = new StringBuffer(src);
            while (buffer.length() < length) {
                buffer.append(pad);
            }
            result = buffer.toString();
        }
        return result;
    }

    public static String findFirstNameKey(Context context, String code) {
        String result = null;
        // code must have at least 7 characters. Only the three characters at indices 4 to 6 are
        // compared.
        String NameHex = code.substring(4, 7);
        Properties prop = loadProperties(context, "first_name.properties");
        Enumeration<?> e = prop.propertyNames();
        // Every key is checked, so when several values match, the one enumerated last wins;
        // Properties gives no fixed order, and no match leaves null.
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (NameHex.equals(prop.getProperty(key))) {
                result = key;
            }
        }
        return result;
    }

    public static String extractValueAfterEquals(String text) {
        // Takes only the text between the first and second "=" and drops its first four
        // characters, so "key=abcd1234=x" gives "1234". No "=" or a segment shorter than four
        // characters throws.
        String result = text.split("=")[1];
        result = result.substring(4, result.length());
        return result;
    }

    /**
     * 判断磁道信息2是否正确
     */
    public static boolean isTrack2Data(String track2) {
        Pattern p = Pattern.compile("^;([0-9]{18})=([0-9]{12})=([0-9]{2})=\\?(\\+[E]\\?)?$");
        Matcher m = p.matcher(track2);
        return m.matches();
    }

    /**
     * 获取前面13位
     */
    public static String extractLeadingSegment(String code) {
        String result = "";
        Pattern p = Pattern.compile("^[A-Za-z]{1}[0-9]{26}$");
        Matcher m = p.matcher(code);
        if (m.matches()) {
            // The pattern fixes the length at 27, one letter then 26 digits, so the slice is the
            // letter plus the first 12 digits; a non-matching code gives "".
            result = code.substring(0, 13);
        }
        return result;
    }

    /**
     * 获取第13到21位的字段
     */
    public static String extractTrailingSegment(String code) {
        String result = "";
        Pattern p = Pattern.compile("^[A-Za-z]{1}[0-9]{26}$");
        Matcher m = p.matcher(code);
        if (m.matches()) {
            // Indices 13 to 20, the eight digits right after the 13 characters that
            // extractLeadingSegment returns.
            result = code.substring(13, 21);
        }
        return result;
    }

    public static boolean isLetterAndTwelveDigits(String code) {
        Pattern p = Pattern.compile("^[A-Za-z]{1}[0-9]{12}$");
        Matcher m = p.matcher(code);
        return m.matches();
    }

    public static boolean isSocialSecurityNumber(String number) {
        Pattern p = Pattern.compile("^[0-9]{3}-[0-9]{2}-[0-9]{4}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static String buildLetterCode(String track2) {
        String result;
        // With ";123456789012345678=123456789012=05=?", the two characters before the last "=" are
        // "05", giving "E". The twelve before the first "=" are "789012345678", so the result is
        // "E789012345678".
        String head = track2.substring(track2.lastIndexOf("=") - 2, track2.lastIndexOf("="));
        head = indexToLetter(Integer.valueOf(head));
        String last = track2.substring(track2.indexOf("=") - 12, track2.indexOf("="));
        result = head + last;
        return result;
    }

    static String indexToLetter(int index) {
        String result;
        String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        // index is 1-based: 1 gives "A" and 26 gives "Z"; anything outside 1 to 26 throws
        // ArrayIndexOutOfBoundsException.
        result = letters[index - 1];
        return result;
    }

    static Properties loadProperties(Context context, String file) {
        Properties properties = null;
        try {
            // The Properties object exists before the asset is opened, so a file that cannot be
            // opened gives an empty set, not null.
            properties = new Properties();
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(file);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 以第三个参数为分隔符将第一个参数和第二个参数连接起来
     */
    public static String joinWithSeparator(String strFirst, String str, String strSeparator) {
        StringBuffer result = new StringBuffer();
        // The separator is added only when both parts are non-empty: ("a", "b", "-") gives "a-b"
        // and ("", "b", "-") gives "b".
        if (TextUtils.isEmpty(strFirst)) {
            result.append(str);
        } else if (TextUtils.isEmpty(str)) {
            result.append(strFirst);
        } else {
            result.append(strFirst).append(strSeparator).append(str);
        }
        return result.toString();
    }

    /**
     * 删除钱数小数点后无用的0
     */
    public static String trimTrailingZeros(String amount) {
        // Only runs when a "." follows at least one character. "12.500" becomes "12.5", "12.00"
        // becomes "12" after both steps, and "100" is left alone.
        if (amount.indexOf(".") > 0) {
            //正则表达
            amount = amount.replaceAll("0+?$", "");//去掉多余的0
            amount = amount.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return amount;
    }

    /**
     * \r\n换行
     */
    public static String normalizeLineEndings(String chinese) {
        if (!TextUtils.isEmpty(chinese)) {
            // CRLF is first collapsed to LF so that the second step does not turn it into
            // "\r\r\n"; "a\r\nb\nc" becomes "a\r\nb\r\nc".
            chinese = chinese.replaceAll("\r\n", "\n");
            chinese = chinese.replaceAll("\n", "\r\n");
        }
        return chinese;
    }
}
