package cn.bmob.v3;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bmob SDK's BmobQuery (hosted backend, not served): a query on the local store
 * (BmobStore). Conditions are ANDed with each other, with the or() group and with the and() group.
 * Strings compare as text, numbers as numbers, dates (BmobDate) as dates. order() takes a comma
 * list of fields, "-field" meaning descending. Without setLimit a query gives at most 10 rows, as
 * the hosted backend does. Listeners are called on the main thread.
 */
public class BmobQuery<T> {
    private static final int DEFAULT_LIMIT = 10;

    private final List<Object[]> conditions = new ArrayList<>();
    private List<BmobQuery<T>> orQueries;
    private List<BmobQuery<T>> andQueries;
    private int limit = DEFAULT_LIMIT;
    private int skip;
    private String order;
    private String[] sumFields;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, "=", value});
        return this;
    }

    public BmobQuery<T> addWhereGreaterThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, ">=", value});
        return this;
    }

    public BmobQuery<T> addWhereLessThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, "<=", value});
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> or(List<BmobQuery<T>> queries) {
        this.orQueries = queries;
        return this;
    }

    public BmobQuery<T> and(List<BmobQuery<T>> queries) {
        this.andQueries = queries;
        return this;
    }

    public BmobQuery<T> sum(String[] fields) {
        this.sumFields = fields;
        return this;
    }

    /**
     * Finds the rows of the listener's element class (the type argument of the anonymous listener),
     * ordered, skipped and limited.
     */
    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        try {
            Class<T> cls = elementClass(listener);
            List<Map<String, Object>> rows = sorted(BmobStore.get().rows(cls.getSimpleName()));
            found = new ArrayList<>();
            for (int i = Math.max(skip, 0); i < rows.size() && found.size() < limit; i++) {
                found.add(BmobStore.toObject(cls, rows.get(i)));
            }
        } catch (BmobException e) {
            error = e;
        }
        final List<T> list = found;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? list : null, e);
            }
        });
    }

    /**
     * Sums the sum() fields over every matching row of the class's table, giving
     * [{"_sumField": n}], or null when no row matches.
     */
    public void findStatistics(Class<?> cls, final QueryListener<JSONArray> listener) {
        JSONArray result = null;
        BmobException error = null;
        try {
            List<Map<String, Object>> rows = BmobStore.get().rows(cls.getSimpleName());
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                if (matches(row)) {
                    matching.add(row);
                }
            }
            if (!matching.isEmpty()) {
                JSONObject sums = new JSONObject();
                if (sumFields != null) {
                    for (String field : sumFields) {
                        double total = 0;
                        for (Map<String, Object> row : matching) {
                            Object v = plain(row.get(field));
                            if (v instanceof Number) {
                                total += ((Number) v).doubleValue();
                            }
                        }
                        String key = "_sum" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
                        if (total == Math.rint(total)) {
                            sums.put(key, (long) total);
                        } else {
                            sums.put(key, total);
                        }
                    }
                }
                result = new JSONArray();
                result.put(sums);
            }
        } catch (BmobException e) {
            error = e;
        } catch (JSONException e) {
            error = new BmobException(9015, e.toString());
        }
        final JSONArray data = result;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(data, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> elementClass(FindListener<T> listener) throws BmobException {
        Type type = listener.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
        }
        throw new BmobException(9015, "the listener names no element class");
    }

    private List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (matches(row)) {
                matching.add(row);
            }
        }
        if (order != null && order.trim().length() > 0) {
            final String[] keys = order.split(",");
            final boolean firstDescending = keys[0].trim().startsWith("-");
            Collections.sort(matching, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    for (String key : keys) {
                        key = key.trim();
                        boolean descending = key.startsWith("-");
                        String field = descending ? key.substring(1) : key;
                        int c = compareValues(plain(a.get(field)), plain(b.get(field)));
                        if (c != 0) {
                            return descending ? -c : c;
                        }
                    }
                    // rows written in the same second keep the order in which they were written
                    int c = compareValues(a.get(BmobStore.ROW_ID), b.get(BmobStore.ROW_ID));
                    return firstDescending ? -c : c;
                }
            });
        }
        return matching;
    }

    boolean matches(Map<String, Object> row) {
        for (Object[] condition : conditions) {
            Object have = plain(row.get((String) condition[0]));
            Object want = plain(condition[2]);
            String op = (String) condition[1];
            if ("=".equals(op)) {
                if (!equalValues(have, want)) {
                    return false;
                }
            } else {
                if (have == null || want == null) {
                    return false;
                }
                int c = compareValues(have, want);
                if (">=".equals(op) ? c < 0 : c > 0) {
                    return false;
                }
            }
        }
        if (orQueries != null && !orQueries.isEmpty()) {
            boolean any = false;
            for (BmobQuery<T> q : orQueries) {
                if (q.matches(row)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        if (andQueries != null) {
            for (BmobQuery<T> q : andQueries) {
                if (!q.matches(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A stored or queried value in comparable form: Number, Date, Boolean or String (a file gives
     * its URL), or null.
     */
    static Object plain(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof BmobDate) {
            return parseDate(((BmobDate) v).getDate());
        }
        if (v instanceof Date) {
            return v;
        }
        if (v instanceof BmobFile) {
            return ((BmobFile) v).getUrl();
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if ("Date".equals(o.optString("__type"))) {
                return parseDate(o.optString("iso", null));
            }
            if ("File".equals(o.optString("__type"))) {
                return o.optString("url", null);
            }
            return o.toString();
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v;
        }
        return v.toString();
    }

    static Date parseDate(String iso) {
        if (iso == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(iso);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean equalValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof Date && b instanceof Date) {
            return a.equals(b);
        }
        return a.toString().equals(b.toString());
    }

    /** null sorts first; numbers as numbers, dates as dates, anything else as text. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }
}
