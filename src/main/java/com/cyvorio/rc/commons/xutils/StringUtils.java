/*
 * Provides string helpers for regex validation, HTML display in a TextView or WebView, Chinese
 * numerals, small string operations and signing of audio URLs. The numeral path runs formatDecimal
 * into numToString for the integer part and formatFractionalPart for the digits after the point,
 * both reading NUM_ARRAY and UNITS. getAuthAudioUrl picks its query format from the API
 * environment mode that RSAUtils also reads.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Accepts CJK ideographs in the given range, ASCII letters, digits, underscore and hyphen;
     * {0,} also accepts the empty string.
     */
    private static final String REG_EX_TAG_AND_ALIAS = "^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$";
    /**
     * With *, the empty string counts as a number, while signs and decimal points never match.
     */
    private static final String REG_EX_NUMBER = "[0-9]*";

    public static boolean isValidTagAndAlias(String s) {
        // The pattern is compiled again on every call; a null input makes matcher throw.
        Pattern p = Pattern.compile(REG_EX_TAG_AND_ALIAS);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static boolean isNumber(String s) {
        return Pattern.compile(REG_EX_NUMBER).matcher(s).matches();
    }

    /**
     * Matches 11-character strings made of a 1, one character from the bracket class, and then
     * nine digits.
     */
    private static final String REG_EX_PHONE = "^1[3|4|5|7|8][0-9]\\d{8}$";

    public static boolean isPhone(String s){
        Pattern p = Pattern.compile(REG_EX_PHONE);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void enableImageClick(Spannable spannable) {
        //search all images in this Spannable
        ImageSpan[] image_spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        for (ImageSpan span : image_spans) {
            final String image_src = span.getSource();
            int start_image_pos = spannable.getSpanStart(span);
            int end_image_pos = spannable.getSpanEnd(span);

            ClickableSpan click_span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(BaseApp.getAppContext(), "Image Clicked " + image_src, Toast.LENGTH_SHORT).show();
                }
            };

            // Clickable spans already overlapping the image range are removed, so the new toast
            // span is the only click target on the image.
            ClickableSpan[] other_click_spans = spannable.getSpans(start_image_pos, end_image_pos, ClickableSpan.class);
            if (other_click_spans.length != 0) {
                for (ClickableSpan c : other_click_spans)
                    spannable.removeSpan(c);
            }


            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the clickable
            // range.
            spannable.setSpan(click_span, start_image_pos, end_image_pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static boolean isMobilePhoneNumber(String str){
        // Looser than isPhone: any 11 digits starting with 1 pass, for example 12000000000.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(str);
        boolean b = matcher.matches();
        return b;
    }

    public static boolean isPassword(String psw){
        String font = psw;
        // Without the UNICODE_CHARACTER_CLASS flag, \w means ASCII letters, digits and underscore,
        // and matches requires the whole string to fit, so 6 to 20 such characters; a null psw
        // throws NullPointerException.
        if (font.matches("\\w{6,20}")) {
            return true;
        }
        return false;
    }

    public static void setStemHtml(WebView webView, String html){
        // A null or empty body shows the text "无" (none) instead of a blank page.
        if (TextUtils.isEmpty(html)){
            html = "无";
        }

        String fontFamily = "Times New Roman";
        double fontSize = 15;
        String fontColor = "#666666";
        String lineHeight = "24px";

        // The five arguments fill font family, size, colour, line height and body in that order;
        // the html is inserted into the body as given.
        String font = String.format(Locale.getDefault(),
                "<html> \n" +
                    "<head> \n" +
                        "<style type=\"text/css\"> \n" +
                        "body {font-family: \"%s\"; font-size: %f; color: %s; line-height: %s; padding:0 5px;}\n" +
                        "</style> \n" +
                    "</head> \n" +
                        "<body>%s</body> \n" +
                "</html>", fontFamily, fontSize, fontColor, lineHeight,html);

        // A null WebView skips loading, so the method can still be called after the view is gone.
        if (webView!=null) {
            webView.loadData(font, "text/html; charset=UTF-8", "UTF-8");
        }
    }

    public static void setHtml(TextView textView, String html){
        if (null == html){
            html = "";
        }
        // On API 24 and up, the flags put a single line break after headings, blockquotes, list
        // items, lists, divs and paragraphs; older versions use the legacy one-argument parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html,Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE |
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
        }else{
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Indices 1 to 3 are the place units inside a four-digit section; indices 4, 8 and 12 are the
     * section units that numToString appends once per section.
     */
    private static final String[] UNITS = {"", "十", "百", "千", "万", "十万", "百万",
            "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    // 数字转换器
    private static final char[] NUM_ARRAY = new char[]{'零', '一', '二', '三', '四',
            '五', '六', '七', '八', '九'};
    public static String numToString(int number) {
        // 第一步：将数字转换成字符数组
        char[] valArr = String.valueOf(number).toCharArray();
        // Trace for 10203: the 1 gets section unit 万, each zero is deferred and becomes 零 before
        // the next nonzero digit, giving 一万零二百零三. Ten gives 一十, because the leading 一 is never
        // dropped.
        int valLen = valArr.length;
        // 第二步：选出每一个数字对应的单位，从后数可以作为数组nums的index，又因为数字和单位有一个固定的关系，所以可以作为units的index
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        boolean sectionHasDigit = false;
        for (int i = 0; i < valLen; i++) {
            // A negative number puts '-' here, and Integer.valueOf("-") throws
            // NumberFormatException.
            int idx = Integer.valueOf("" + valArr[i]);
            boolean isZero = (idx == 0);
            int num_idx = valLen - 1 - i;
            String val = UNITS[num_idx % 4];
            if (isZero) {
                // 零先不写，等后面出现非零数字时再补一个零
                pendingZero = sb.length() > 0;
            } else {
                if (pendingZero) {
                    sb.append(NUM_ARRAY[0]);
                    pendingZero = false;
                }
                // 对数组中的数字进行转换
                sb.append(NUM_ARRAY[idx]);
                // 选出数字对应的单位
                sb.append(val);
                sectionHasDigit = true;
            }
            // A section unit is added only if its section had a nonzero digit, so 100000000 gives
            // 一亿 with no 万 in between.
            if (num_idx % 4 == 0 && num_idx > 0 && sectionHasDigit) {
                sb.append(UNITS[num_idx]);
                sectionHasDigit = false;
            }
        }
        // Only an input of 0 leaves the builder empty, and it returns 零.
        if (sb.length() == 0) {
            sb.append(NUM_ARRAY[0]);
        }
        return sb.toString();
    }

    /**
     * @param val 有小数点的数，类似2.7或者2.83
     * @return
     */
    public static String formatDecimal(double val) {
        // 2.83 becomes 二.八三 and 2.0 becomes 二.零. Values that String.valueOf prints in exponent
        // form, such as 1.0E7, make formatFractionalPart throw on the E, and a negative value
        // throws inside numToString.
        String valStr = String.valueOf(val);
        int dot = valStr.indexOf(".");
        int numLen = Integer.valueOf(valStr.substring(0, dot));
        return numToString(numLen) + "." + formatFractionalPart(valStr.substring(dot + 1));

    }

    /**
     * 小数部分的字符串转换就是把一个数字对应汉语数字后面接着写就行，中间没有其他的字符
     *
     * @param digits 小数部分的数字串
     * @return
     */
    private static String formatFractionalPart(String digits) {
        char[] valArr = digits.toCharArray();
        int valLen = valArr.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < valLen; i++) {
            int idx = Integer.valueOf("" + valArr[i]);
            sb.append(NUM_ARRAY[idx]);
        }
        return sb.toString();
    }

    public static boolean contains(String[] array, String obj) {
        if (array == null || obj == null) return false;
        // An empty obj never matches, even when the array contains an empty string; null array
        // elements are skipped by equals.
        if (obj.equals("")) return false;
        for (String s : array) {
            if (obj.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static String subString(String str, int length) {
        // length counts chars, so ("abcdef", 3) gives "abc..." of length 6; a null str throws
        // NullPointerException.
        if (length < str.length()) {
            return str.substring(0, length) + "...";
        }

        return str;
    }

    public static String sortString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Simple O(n²) exchange sort into ascending char code order: "cab" becomes "acb" after i=1
        // and "abc" after i=2.
        char[] chs = str.toCharArray();
        for (int i = 0; i < chs.length; i++) {
            for (int j = 0; j < i; j++) {
                if (chs[i] < chs[j]) {
                    char temp = chs[i];
                    chs[i] = chs[j];
                    chs[j] = temp;
                }
            }
        }
        String result = new String(chs);
        return result;

    }

    public static final String formatNullString(String value) {
        // Both null and empty map to "0.0"; any other value is returned unchanged.
        if (TextUtils.isEmpty(value) || "".equals(value)) {
            value = "0.0";
        }
        return value;
    }

    public static String addPinYinStyle(String content) {
        // hasChPinYin(String) always returns true, so only an empty input or one already holding
        // the begin marker is left unwrapped, and wrapping twice is avoided.
        if (!TextUtils.isEmpty(content) && hasChPinYin(content) && !content.contains("#{\"type\":\"para_begin\"}#")) {
            StringBuilder sb = new StringBuilder();
            sb.append("#{\"type\":\"para_begin\"}#");
            sb.append(content);
            sb.append("#{\"type\":\"para_end\"}#");
            return sb.toString();
        }
        return content;
    }

    public static final boolean hasChPinYin(String qTemplate) {
        return true;
    }

    public static String addPinYinStyle(int ownSubject, String content){
        // Wraps only when ownSubject equals 73, with no check for existing markers, so repeated
        // calls nest the markers.
        if (hasChPinYin(ownSubject)){
            StringBuilder sb = new StringBuilder();
            sb.append("#{\"type\":\"para_begin\"}#");
            sb.append(content);
            sb.append("#{\"type\":\"para_end\"}#");
            return sb.toString();
        }
        return content;
    }

    private static boolean hasChPinYin(int ownSubject){
       return ownSubject == 73 ;
    }

    public static String getAuthAudioUrl(String sectionId,String audioUrl){
        // Without a section id or a URL, the URL is returned unchanged, including null.
        if (TextUtils.isEmpty(sectionId)||TextUtils.isEmpty(audioUrl)){
            return audioUrl;
        }
        // The debug query uses today's date in yyyy-MM-dd for timeStamp, sign and sectionId,
        // hashes the date with a fixed suffix for the token, and always appends with '?'.
        if (CommonOnlineServices.getApiEnvMode() ==  CommonOnlineServices.OnlineApiEnv.mode_debug){
            Date date = new Date();
            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = dateformat1.format(date);
            return audioUrl + "?timeStamp=" + dateString + "&sign=" + dateString + "&token=" + MD5Util.encode(dateString + "DEBUG_TOKEN_SALT_PLACEHOLDER") + "&sectionId=" + dateString;
        } else {
            // The release query uses seconds since the epoch, signs MD5 of sectionId, timestamp
            // and a fixed suffix, and adds the logged-in user's token.
            long timeStamp = System.currentTimeMillis() / 1000;
            String encode = MD5Util.encode(sectionId + timeStamp + "SIGN_SALT_PLACEHOLDER");
            // Uses '&' when the URL already has a query string, so existing parameters are kept.
            if (audioUrl.contains("?")) {
                return audioUrl + "&timeStamp=" + timeStamp + "&sign=" + encode + "&token=" + BaseApp.getUserInfo().token + "&sectionId=" + sectionId;
            }
            return audioUrl + "?timeStamp=" + timeStamp + "&sign=" + encode + "&token=" + BaseApp.getUserInfo().token + "&sectionId=" + sectionId;
        }
    }
}
