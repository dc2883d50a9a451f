/*
 * Gathers three kinds of environment findings and merges them into one JSON array string. collect
 * is the only entry point. It stores the application context, then runs findBinaryFiles (which
 * runs shell commands through execCommand and readVersion), findHookPackages over the installed
 * package list, and the native probe. Each check returns null when it has nothing to report, and
 * any exception inside collect's try turns the whole result into null. The singleton keeps the
 * context from the most recent collect call.
 */
package cn.zenbedex.android.core.collect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks installed packages, shell command output and a native probe, and reports
 * the findings as a {@code JSONArray} string, or null when nothing is found.
 */
public class EnvironmentCollector {
    // Package name prefixes looked for among installed packages.
    private static final String pkgPrefix = decodeString("", 21);
    private static final String pkgPrefixAlt = decodeString("", 84);
    // If this package is installed, the package finding is not reported.
    private static final String ownPackage = decodeString("", 84);

    /**
     * Eagerly created when the class loads; the private constructor makes getInstance the only way
     * to obtain it.
     */
    private static final EnvironmentCollector INSTANCE = new EnvironmentCollector();

    /**
     * Overwritten on every collect call with the application context, not the caller's context, so
     * the singleton does not keep an Activity alive.
     */
    private Context appContext;

    /**
     * Five decoded path strings, decoded once when the singleton instance is built.
     */
    private String[] suspiciousPaths = new String[]{
            decodeString("", 75),
            decodeString("", 43),
            decodeString("", 63),
            decodeString("", 47),
            decodeString("", 107)
    };

    private EnvironmentCollector() {
    }

    public static EnvironmentCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Run all checks and return their findings as a JSON array string, or null if
     * none of them produced anything.
     */
    public String collect(Context ctx) {
        // This line runs before the try, so a null ctx throws NullPointerException to the caller
        // instead of returning null.
        this.appContext = ctx.getApplicationContext();
        try {
            JSONObject binInfo = EnvironmentCollector.findBinaryFiles();
            JSONObject pkgInfo = findHookPackages(this.appContext);
            String sh = HelperJNI.shooted();
            JSONObject shell = new JSONObject();
            // The shell object is always built, but it only joins the result when the native value
            // is non-null.
            shell.put(decodeString("", 70), sh);
            boolean hasFindings = (binInfo != null || pkgInfo != null
                    || (sh != null) || (sh != null));
            // No findings give null rather than an empty array "[]".
            if (!hasFindings) return null;
            // The array order is fixed: binary finding, then package finding, then native result,
            // each only if present. For example, a package finding alone yields a one-element
            // array.
            JSONArray result = new JSONArray();
            if (binInfo != null) result.put(binInfo);
            if (pkgInfo != null) result.put(pkgInfo);
            if (sh != null) result.put(shell);
            return result.toString();
        } catch (Exception e) {
            // A JSONException or any runtime failure in the checks gives the same null as having
            // no findings.
            return null;
        }
    }

    /**
     * Scan installed packages for the prefixes above.
     * Returns the finding as JSON or null if not found.
     */
    private JSONObject findHookPackages(Context ctx) {
        if (ctx == null) return null;
        try {
            ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            // Any exception while querying or scanning is swallowed by the catch below and yields
            // null.
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            boolean hasHooks = false;
            boolean selfFound = false;
            String hookPkg = null;
            for (PackageInfo pkg : packages) {
                // The loop scans every package, so ownPackage suppresses the finding no matter
                // where it appears in the list.
                if (pkg.packageName.equals(ownPackage)) {
                    selfFound = true;
                }
                if (pkg.packageName.startsWith(pkgPrefix)
                        || pkg.packageName.startsWith(pkgPrefixAlt)) {
                    // hookPkg is overwritten on each match, so with several matches the last one
                    // in list order is reported.
                    hookPkg = pkg.packageName;
                    hasHooks = true;
                }
            }
            // Reported only when at least one prefix matched and ownPackage is absent.
            if (hasHooks && !selfFound) {
                JSONObject anomaly = new JSONObject();
                if (hookPkg != null) {
                    anomaly.put(decodeString("", 53), hookPkg);
                } else {
                    anomaly.put(decodeString("", 60), decodeString("", 101));
                }
                return anomaly;
            }
        } catch (Exception e) {
            // Ignored: no finding is reported.
        }
        // Reached when nothing matched, when ownPackage was found, or after an exception.
        return null;
    }

    /**
     * Match lines of a command's output against the derived version and record those
     * whose derived file exists. Returns JSON only if more than one line matched.
     */
    private static JSONObject findBinaryFiles() {
        JSONObject anomaly = new JSONObject();
        String suVer = readVersion();
        // An empty version is rejected here, since every line would contain it.
        if (suVer == null || suVer.length() == 0) return null;
        String cmd = decodeString("", 25);
        // A null result means the process could not be started or run.
        String out = execCommand(cmd);
        if (out == null || out.isEmpty()) return null;
        String[] outs = out.split(decodeString("", 54));
        if (outs != null && outs.length > 0) {
            int count = 0;
            for (int i = 0; i < outs.length; i++) {
                if (outs[i].contains(suVer)) {
                    int slaPos = outs[i].lastIndexOf(decodeString("", 108));
                    // Text after the last separator is kept when the separator is at index 1 or
                    // later. For a separator at index 3, keyInfo starts at index 4. When the
                    // separator is absent (-1) or at index 0, the whole line is kept.
                    slaPos = slaPos > 0 ? (slaPos + 1) : 0;
                    String keyInfo = outs[i].substring(slaPos, outs[i].length());
                    // The decoded format pattern is filled with keyInfo to build the path whose
                    // existence is tested.
                    File f = new File(String.format(decodeString("", 4)
                            , keyInfo,
                            Locale.CHINA));
                    if (f.exists()) {
                        try {
                            anomaly.put(decodeString("", 6), suVer);
                            anomaly.put(decodeString("", 49) + i, f.getAbsolutePath());
                            anomaly.put(decodeString("", 62) + i + decodeString("", 39), outs[i]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The count rises even if a put above failed.
                        count++;
                    }
                }
            }
            // At least two matching files must exist. With a single match the recorded entries are
            // discarded and null is returned.
            if (count > 1) {
                return anomaly;
            }
        }
        return null;
    }

    /**
     * Starts a decoded program and writes the command plus a newline to its stdin. It waits for
     * the program to exit, then reads only its stdout.
     */
    private static String execCommand(String command) {
        Process process = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            process = Runtime.getRuntime().exec(decodeString("", 11));
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin gives the child process end of input so it can finish before waitFor.
            out.close();
            process.waitFor();
            return EnvironmentCollector.readStream(in);
        } catch (Exception e) {
            // A failure to start, a failed write or an interrupted wait all give null, which
            // callers treat as no output.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // The process is destroyed on every path, including after a successful read.
                process.destroy();
            }
        }
    }

    /**
     * Loops only while each read fills the whole 512-byte buffer. The first shorter read, 0 or -1
     * ends the loop. For output delivered as 512, 512 and 76 bytes, three reads occur. Bytes are
     * turned into text with the platform default charset.
     */
    private static String readStream(BufferedInputStream is) {
        // A null stream gives an empty string, not null.
        if (is == null) return "";
        int chunkSize = 512;
        byte[] buffer = new byte[chunkSize];
        StringBuilder sb = new StringBuilder();
        int linenum;
        try {
            do {
                linenum = is.read(buffer);
                if (linenum > 0) {
                    sb.append(new String(buffer, 0, linenum));
                }
            } while (linenum >= chunkSize);
        } catch (Exception e) {
            // On a read error, the text gathered so far is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Derive a version string from a command's output; null if it can't be parsed.
     */
    private static String readVersion() {
        final String ver = decodeString("", 72);
        String versions = execCommand(ver);
        if (versions == null || versions.length() == 0) return null;
        final String startPos = decodeString("", 96);
        final String endPos = decodeString("", 63);
        // Both markers are found by their last occurrence, so the final block of output is the one
        // used.
        int start = versions.lastIndexOf(startPos);
        int end = versions.lastIndexOf(endPos);
        if (start < 0) return null;
        // A missing end marker (or one at index 0) means the version runs to the end of the
        // output.
        end = end > 0 ? end : versions.length();
        // Four characters are skipped from the start marker's position. If end lies before start +
        // 4, substring throws outside the try below, and the exception reaches collect, which
        // returns null.
        String versionStr = versions.substring(start + 4, end);
        String verTmp;
        try {
            verTmp = versionStr.replaceAll(decodeString("", 36), "");
            if (isAllDigits(verTmp)) {
                // For example, "10523" becomes 523 before formatting. More than ten digits, such
                // as "99999999999", overflow an int; the resulting NumberFormatException is caught
                // and gives null.
                int verCode = Integer.valueOf(verTmp);
                return String.format(decodeString("", 87), verCode - 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;

    }

    private static boolean isAllDigits(String src) {
        if (src == null || src.length() == 0) return false;
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // Character.isDigit also accepts non-ASCII Unicode digits, and Integer.valueOf parses
            // those too.
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    public static String decodeString(String source, int key) {
        try {
            int arrLen = source.length() / 2;
            char[] sourceChars = source.toCharArray();
            byte[] sourceBytes = new byte[arrLen];
            for (int i = 0; i < arrLen; i++) {
                // Each pair of source characters becomes one byte, built from the positions of its
                // two characters in the lookup string as high and low nibbles.
                sourceBytes[i] = (byte) ((("".indexOf(sourceChars[i * 2])) << 4) | ("".indexOf(sourceChars[i * 2 + 1])));
            }
            // The key only affects bytes after the first one; the first byte is XORed with 69
            // alone.
            byte keyByte = (byte) (key ^ 119);
            int firstKey = 69;
            byte lastByte = sourceBytes[0];
            sourceBytes[0] = (byte) (lastByte ^ firstKey);
            lastByte = sourceBytes[0];
            for (int i = 1, len = sourceBytes.length; i < len; i++) {
                byte loByte = sourceBytes[i];
                sourceBytes[i] = (byte) ((lastByte ^ sourceBytes[i]) ^ keyByte);
                // The saved byte is the one before decoding, so each step chains on the encoded
                // input, not on the decoded output.
                lastByte = loByte;
            }
            return new String(sourceBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null, and the callers in this class store that null as it is.
            return null;
        }
    }
}
