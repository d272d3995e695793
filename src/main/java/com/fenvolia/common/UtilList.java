/*
 * Static helpers that map, filter, search, deduplicate, group and chunk lists through Func2
 * callbacks, plus a parser that turns CSV strings into key/value rows. Most operations come as a
 * pair: a WithExceptions method that lets callback exceptions propagate, and a Context-taking
 * wrapper that catches them, reports them through Util.notifyException and returns a fallback. The
 * fallback differs per method (null from select, unique and group; an empty list from where; false
 * from any, all and containsPermissive), so callers must check accordingly. getKeyValueList uses
 * select to parse each CSV string, then pairs the keys in the first column with the values in the
 * other columns.
 */
package com.fenvolia.common;

import android.content.Context;

import com.fenvolia.common.action.Func2;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class UtilList {

    /**
     * Maps each key returned by groupWithExceptions' key function to the elements that produced
     * it; key iteration order is HashMap order, not input order.
     */
    public static class Groups<TKey,TValue> extends HashMap<TKey,ArrayList<TValue>> {
    }

    public static <TIn,TOut> ArrayList<TOut> select(Context context, TIn[] list, Func2<TIn, TOut> converter){
        return select(context, Arrays.asList(list),converter,false);
    }

    public static <TIn,TOut> ArrayList<TOut> select(Context context, List<? extends TIn> list, Func2<TIn, TOut> converter){
        return select(context, list,converter,false);
    }

    /**
     * On a converter exception this returns null rather than an empty list, after reporting it, so
     * callers such as getKeyValueList must null-check the result.
     */
    public static <TIn,TOut> ArrayList<TOut> select(Context context, List<? extends TIn> list, Func2<TIn, TOut> converter,  boolean returnNulls ){
        ArrayList<TOut> toReturn = null;
        try {
            toReturn = selectWithExceptions( list, converter,returnNulls);
        } catch (Exception e) {
            Util.notifyException(context, e);
            e.printStackTrace();
        }
        return toReturn;
    }

    public static <TIn,TOut> ArrayList<TOut> selectWithExceptions( List<? extends TIn> list, Func2<TIn, TOut> converter,  boolean returnNulls ) throws Exception {
        ArrayList<TOut> toReturn = new ArrayList<TOut>();
        for(TIn in:list){
            TOut converted = converter.call(in);
            // With returnNulls false, elements that convert to null are dropped: converting
            // ["1","x","2"] with a parser that returns null for non-numbers gives [1,2], while
            // returnNulls true gives [1,null,2].
            if (!returnNulls && converted==null) continue;
            toReturn.add(converted);
        }
        return toReturn;
    }

    /**
     * The condition runs over the whole list through where, not just up to the first match. where
     * already catches and reports condition exceptions and returns an empty list, so a throwing
     * condition gives null here.
     */
    public static <TIn> TIn first(Context context, List<? extends TIn> list, Func2<TIn, Boolean> condition){
        TIn toReturn = null;
        try {
            ArrayList<TIn> withCondition = where(context, list,condition);
            if (withCondition!=null && withCondition.size()!=0)
                toReturn = withCondition.get(0);
        } catch (Exception e) {
            Util.notifyException(context, e);
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Unlike select, a failure here yields an empty list instead of null.
     */
    public static <TIn> ArrayList<TIn> where(Context context, List<? extends TIn> list, Func2<TIn, Boolean> condition){
        ArrayList<TIn> toReturn = null;
        try {
            toReturn = whereWithExceptions(list, condition);
        } catch (Exception e) {
            Util.notifyException(context, e);
            e.printStackTrace();
            toReturn = new ArrayList<TIn>();
        }
        return toReturn;
    }

    public static <TIn> ArrayList<TIn> whereWithExceptions(List<? extends TIn> list, Func2<TIn, Boolean> condition) throws Exception {
        ArrayList<TIn> toReturn = new ArrayList<TIn>();
        for(TIn in:list){
            // The condition must return a non-null Boolean; unboxing null on the next line throws,
            // which where catches and reports.
            Boolean fullfillsCondition = condition.call(in);
            if (!fullfillsCondition)
                continue;
            toReturn.add(in);
        }
        return toReturn;
    }

    /**
     * Returns null when the converter throws, after reporting the exception.
     */
    public static <TCompare,TOut> ArrayList<TOut> unique(Context context, List<? extends TOut> list, Func2<TOut, TCompare> converter) {
        ArrayList<TOut> toReturn = null;
        try {
            toReturn = uniqueWithExceptions(list,converter);
        } catch (Exception e) {
            e.printStackTrace();
            Util.notifyException(context, e);
        }
        return toReturn;	}

    /**
     * Keeps only the first element for each converted key, in input order. For example,
     * ["ab","ac","b"] keyed by first character gives ["ab","b"]. Each check re-converts every
     * element already kept, so the converter runs about n squared over two times for n distinct
     * keys.
     */
    public static <TCompare,TOut> ArrayList<TOut> uniqueWithExceptions(List<? extends TOut> list, Func2<TOut, TCompare> converter) throws Exception {
        ArrayList<TOut> toReturn = new ArrayList<TOut>();
        if (list!=null) {
            for (TOut element : list) {
                TCompare converted = converter.call(element);
                if (containsWithExceptions(toReturn, converter, converted))
                    continue;
                toReturn.add(element);
            }
        }
        return toReturn;
    }

    public static <TCompare, TOut extends Object> boolean containsWithExceptions(List<? extends TOut> list, Func2<TOut, TCompare> converter, TCompare convertedElement) throws Exception {
        if (list==null) return false;
        boolean toReturn = false;
        for(TOut compare:list){
            TCompare converted = converter.call(compare);
            // The key of the candidate is the receiver of equals, so a converter that returns null
            // for it throws here.
            if (convertedElement.equals(converted)){
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    /**
     * True as soon as Util.isMessageMatchPermissive accepts one criterion from the list against
     * sendernumber, with the criterion passed first. A null or empty list gives false.
     */
    public static boolean containsPermissive(Context c, List<String> list, String sendernumber) {
        if (list==null) return false;
        boolean toReturn = false;
        for(String numberCrit:list){
            if (Util.isMessageMatchPermissive(c, numberCrit, sendernumber)) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    /**
     * Like the overload above, but each element is first mapped to its criterion string by
     * converter. A converter exception is reported and gives false.
     */
    public static <TOut extends Object> boolean containsPermissive(Context c, List<? extends TOut> list, Func2<TOut, String> converter, String sendernumber) {
        boolean toReturn = false;
        try {
            toReturn = containsPermissiveWithExceptions(c, list, converter, sendernumber);
        } catch (Exception e) {
            Util.notifyException(c, e);
        }
        return toReturn;
    }

    public static <TOut extends Object> boolean containsPermissiveWithExceptions(Context c, List<? extends TOut> list, Func2<TOut, String> converter, String sendernumber) throws Exception {
        if (list==null) return false;
        boolean toReturn = false;
        for(TOut compare:list){
            String converted = converter.call(compare);
            if (Util.isMessageMatchPermissive(c, converted, sendernumber)) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    /**
     * Wraps the varargs array in a list view for anyWithExceptions. Any callback exception is
     * reported and gives false.
     */
    public static <TIn> boolean any(Context context, Func2<TIn,Boolean> condition, TIn... list) {
        boolean toReturn = false;
        try {
            toReturn = anyWithExceptions(context, condition, Arrays.asList(list));
        } catch (Exception e) {
            Util.notifyException(context, e);
        }
        return toReturn;
    }

    /**
     * True when toCompareFinal starts with at least one of the given prefixes, e.g. "+4412" with
     * "+44" and "+1".
     */
    public static boolean startsWithAny(Context context, final String toCompareFinal, String... toCompare){
        return any(context, new Func2<String, Boolean>() {
            @Override
            public Boolean call(String s) throws Exception {
                return toCompareFinal.startsWith(s);
            }
        },toCompare);

    }
    /**
     * The collection must be non-null, because toArray runs before the guarded call to any.
     */
    public static boolean anyEndsWith(Context context, final String toCompareFinal, Collection<String> toCompareCollection){
        return anyEndsWith(context, toCompareFinal, toCompareCollection.toArray(new String[toCompareCollection.size()]));
    }
    /**
     * Direction is the reverse of endsWithAny: this tests whether a candidate ends with
     * toCompareFinal. anyEndsWith(c, "com", "a.com") is true, and endsWithAny(c, "a.com", "com")
     * is true.
     */
    public static  boolean anyEndsWith(Context context, final String toCompareFinal, String... toCompare){
        return any(context, new Func2<String, Boolean>() {
            @Override
            public Boolean call(String s) throws Exception {
                return s.endsWith(toCompareFinal);
            }
        },toCompare);

    }


    public static boolean endsWithAny(Context context, final String toCompareFinal, String... toCompare){
        return any(context, new Func2<String, Boolean>() {
            @Override
            public Boolean call(String s) throws Exception {
                return toCompareFinal.endsWith(s);
            }
        },toCompare);

    }

    public static boolean endsWithAny(Context context, final String toCompareFinal, Collection<String> toCompareCollection){
        return endsWithAny(context, toCompareFinal, toCompareCollection.toArray(new String[toCompareCollection.size()]));
    }

    /**
     * True when toCompareFinal contains any given substring; an empty substring always matches.
     */
    public static boolean containsAny(Context context, final String toCompareFinal, String... toCompare){
        return any(context, new Func2<String, Boolean>() {
            @Override
            public Boolean call(String s) throws Exception {
                return toCompareFinal.contains(s);
            }
        },toCompare);

    }
    public static <TIn> boolean any(Context context, Func2<TIn,Boolean> condition, Collection<? extends TIn> list) {
        boolean toReturn = false;
        try {
            toReturn = anyWithExceptions( context, condition, list);
        } catch (Exception e) {
            Util.notifyException(context, e);
        }
        return toReturn;
    }

    /**
     * Stops at the first element whose condition is true. A null list gives false.
     */
    public static <TIn> boolean anyWithExceptions(Context context, Func2<TIn,Boolean> condition, Collection<? extends TIn> list) throws Exception {
        if (list==null) return false;
        boolean toReturn = false;
        for(TIn element:list){
            Boolean converted = condition.call(element);
            if (converted){
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }
    /**
     * Boxes each int so the List overload can run the condition.
     */
    public static <TIn> boolean all(Context context, Func2<Integer,Boolean> condition, int[] list) {
        ArrayList<Integer> listIntegers = new ArrayList<Integer>();
        for (int i : list){
            listIntegers.add(i);
        }
        return all(context, condition, listIntegers);
    }

    public static <TIn> boolean all(Context context, Func2<TIn,Boolean> condition, List<? extends TIn> list) {
        boolean toReturn = false;
        try {
            toReturn = allWithExceptions(context, condition, list);
        } catch (Exception e) {
            Util.notifyException(context, e);
        }
        return toReturn;
    }

    /**
     * A null list gives false, while an empty list gives true. Checking stops at the first element
     * that fails.
     */
    public static <TIn> boolean allWithExceptions(Context context, Func2<TIn,Boolean> condition, List<? extends TIn> list) throws Exception {
        if (list==null) return false;
        for(TIn element:list){
            Boolean converted = condition.call(element);
            if (!converted) return false;
        }
        return true;
    }

    /**
     * Splits the list into consecutive runs of L elements, with a shorter last run: 5 elements
     * with L=2 give [e0,e1],[e2,e3],[e4]. L must be positive. Each run is copied out of the
     * subList view, so the parts do not change when the source list changes.
     */
    public static <T> ArrayList<ArrayList<T>> chopped(ArrayList<T> list, final int L) {
        ArrayList<ArrayList<T>> parts = new ArrayList<ArrayList<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    public static class KeyValueList extends ArrayList<KeyValue>{

    }

    /**
     * Passes a null separator through to Util.getArrayFromCsv.
     */
    public static KeyValueListsResult getKeyValueList(Context c, boolean valuesMustHaveSameLength, String... values){
        return getKeyValueList(c, null, valuesMustHaveSameLength, values);
    }

    public static KeyValueListsResult getKeyValueList(Context c, String separator, boolean valuesMustHaveSameLength, String... values){
        return getKeyValueList(c, separator, valuesMustHaveSameLength, null, values);
    }

    /**
     * The first string holds the keys as CSV, and each later string is a column of values. Row i
     * gets the key at index i, plus element i of each value column. For example, "a,b", "1,2" and
     * "x" with valuesMustHaveSameLength false give a→[1,x] and b→[2,b]. Values beyond the key
     * count are ignored.
     */
    public static KeyValueListsResult getKeyValueList(Context c, final String separator, boolean valuesMustHaveSameLength, List<String> extraBeforeStrings, String... values) {
        // Needs a key column and at least one value column.
        if (values.length < 2) return new KeyValueListsResult("Too few values");
        ArrayList<String[]> lists = select(c, values, new Func2<String, String[]>() {
            @Override
            public String[] call(String s) throws Exception {
                return Util.getArrayFromCsv(s, separator);
            }
        });
        KeyValueList keyLists = new KeyValueList();
        // select returns null if CSV parsing throws (it has already reported the error).
        if (lists == null) return new KeyValueListsResult("Couldn't read the values");
        String[] firstColumn = lists.get(0);
        for (int i = 0; i < firstColumn.length; i++) {
            String key = firstColumn[i];
            KeyValue row = new KeyValue(key);
            keyLists.add(row);
            for (int j = 1; j < lists.size(); j++) {
                String[] column = lists.get(j);
                String value = null;
                if (i < column.length) {
                    value = column[i];
                } else {
                    if (valuesMustHaveSameLength) {
                        // An early return discards every row built so far and returns only the
                        // error.
                        return new KeyValueListsResult("Keys and Values lengths must match");
                    }
                    // A short value column falls back to the key itself, which is why b above gets
                    // "b".
                    value = key;
                }
                // Each value column may get its own prefix, joined with "=:="
                if (extraBeforeStrings != null && j - 1 < extraBeforeStrings.size()) {
                    String extraBeforeString = extraBeforeStrings.get(j - 1);
                    if (extraBeforeString != null) {
                        value = extraBeforeString + "=:=" + value;
                    }
                }
                row.values.add(value);
            }
        }
        return new KeyValueListsResult(keyLists);
    }

    public static class KeyValue{
        public KeyValue(String key) {
            this.key = key;
        }

        public String key;
        public ArrayList<String> values = new ArrayList<String>();
    }

    /**
     * Pairs an ActionFireResult with the parsed rows. On error, keyValues is null and the result
     * carries the message.
     */
    public static class KeyValueListsResult {
        public KeyValueListsResult(ActionFireResult actionFireResult, KeyValueList keyValues) {
            this.actionFireResult = actionFireResult;
            this.keyValues = keyValues;
        }

        public KeyValueListsResult(KeyValueList keyValues) {
            this(new ActionFireResult(true),keyValues);
        }

        public KeyValueListsResult(String errorMessage) {
            this(new ActionFireResult(errorMessage),null);
        }

        public ActionFireResult actionFireResult;
        public KeyValueList keyValues;
    }

    /**
     * Returns null when getKey throws, after reporting the exception.
     */
    public static <TKey,TValue> Groups<TKey,TValue> group(Context context, Collection<TValue> list, Func2<TValue,TKey> getKey){
        Groups<TKey, TValue> toReturn = null;
        try {
            toReturn = groupWithExceptions(list, getKey);
        } catch (Exception e) {
            Util.notifyException(context, e);
            e.printStackTrace();
        }
        return toReturn;
    }

    public static <TKey,TValue> Groups<TKey,TValue> groupWithExceptions( Collection<TValue> list, Func2<TValue,TKey> getKey) throws Exception {
        Groups<TKey,TValue> groups = new Groups<TKey, TValue>();
        for (TValue element:list){
            TKey key = getKey.call(element);
            // Inside each group, elements keep their input order. A null key is allowed, because
            // HashMap accepts null keys.
            ArrayList<TValue> group = groups.get(key);
            if (group==null){
                group = new ArrayList<TValue>();
                groups.put(key,group);
            }
            group.add(element);
        }
        return groups;
    }
}
