package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the Bmob SDK's BmobDate (hosted backend, not served): a date field of a row, as text
 * "yyyy-MM-dd HH:mm:ss". A null date gives a null text (the local store matches no range against it).
 */
public class BmobDate implements Serializable {
    private final String iso;

    public BmobDate(Date date) {
        this.iso = date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public String getDate() {
        return iso;
    }
}
