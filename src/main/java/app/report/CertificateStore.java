/*
 * Gives the app's certificates folder under the internal files directory, creating it on first
 * use, and formats integers with leading zeros.
 */
package app.report;

import android.content.Context;

import java.io.File;

public final class CertificateStore {
    public static String zeroPad(int i) {
        String base = String.valueOf(i);
        StringBuffer sb = new StringBuffer();
        // Pads to five characters: 42 gives "00042", and six or more digits get no padding.
        for(int j = base.length(); j < 5; j++) {
            sb.append("0");
        }
        sb.append(i);
        return sb.toString();
    }

    public static File[] listCertificates(Context context) {
        String filesDir = context.getFilesDir() + "/certificates/";
        File certificateDirectory = new File(filesDir);
        if(!certificateDirectory.exists()) {
            certificateDirectory.mkdirs();
        }

        return new File(filesDir).listFiles();
    }
}
