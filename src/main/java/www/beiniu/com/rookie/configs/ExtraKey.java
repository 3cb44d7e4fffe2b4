/*
 * Names the broadcast action and the two intent extras, key and type id, that
 * SelectGreensFragment's receiver reads to start a search.
 */
package www.beiniu.com.rookie.configs;

public class ExtraKey {
    /**
     * 搜索广播对应的key
     */
    public static final String SELECTGREENS_DOSEARCH_BRODCAST = "ww.beiniu.com.rookie.activities.SelectGreensActivity.selectgreens_dosearch";
    public static final String SELECTGREENS_DOSEARCH_KEY = "dosearch_key";
    public static final String SELECTGREENS_DOSEARCH_TYPEID = "dosearch_typeid";
}
