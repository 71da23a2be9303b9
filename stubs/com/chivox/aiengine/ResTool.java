// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry): unpacks the native
// scoring resources shipped as zip assets and names them in the engine's native config.
package com.chivox.aiengine;

import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResTool {

    public interface ExtractHint {
        void onProgress(float percent);
    }

    /** Returns null on success, otherwise the error message. */
    public static String extract(AssetManager am, String[] resIds, File resRoot, ExtractHint hint) {
        byte[] buf = new byte[8192];
        for (int i = 0; i < resIds.length; i++) {
            File dir = new File(resRoot, resIds[i].replaceAll("\\.zip$", ""));
            try (ZipInputStream zin = new ZipInputStream(am.open(resIds[i]))) {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        return "bad entry " + entry.getName();
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        while ((n = zin.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
            } catch (IOException e) {
                return "extract " + resIds[i] + " failed: " + e.getMessage();
            }
            if (hint != null) {
                hint.onProgress((i + 1) * 100f / resIds.length);
            }
        }
        return null;
    }

    public static JSONObject loadNativeCfgJson(File resRoot, String[] names) throws JSONException {
        JSONObject cfg = new JSONObject();
        for (String name : names) {
            cfg.put(name, new JSONObject().put("res", new File(resRoot, name).getAbsolutePath()));
        }
        return cfg;
    }
}
