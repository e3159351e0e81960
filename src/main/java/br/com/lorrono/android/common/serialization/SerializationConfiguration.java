/*
 * Mutable settings read by serializers: the charset used to turn text into bytes, a date-time
 * pattern and a pretty-print flag, kept Serializable so it can travel inside the objects that hold
 * it.
 */
package br.com.lorrono.android.common.serialization;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

public class SerializationConfiguration implements Serializable {
    private static final long serialVersionUID = 5227497102838653197L;

    private Charset charset = null;
    private String dateTimeFormat = "yyyy-MM-dd_HH:mm:ss:SSS_Z";
    private boolean formattedOutput = true;

    public SerializationConfiguration() {

        // The charset starts as UTF-8, so serializers that never set one still encode and decode
        // with UTF-8.
        this.charset = Charset.forName("UTF-8");
    }

    public void setFormattedOutput(boolean arg) {
        this.formattedOutput = arg;
    }

    public boolean isFormattedOutput() {
        return this.formattedOutput;
    }

    public void setDateTimeFormat(String dtFormat) {
        this.dateTimeFormat = dtFormat;

        // Rejects an invalid pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(dtFormat);
    }

    public String getDateTimeFormat() {
        return this.dateTimeFormat;
    }

    public Charset getCharset() {
        return this.charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }
}
