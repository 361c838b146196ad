/*
 * Gson type token for a list of strings, holding a reference to the cache that created it.
 */
package com.dalvovel.net.trek.ads;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AdCacheTypeToken extends TypeToken<List<String>> {
    final AdCache cache;

    AdCacheTypeToken(AdCache pCache) {
        cache = pCache;
    }
}
