// Stand-in for OkGo 3 (com.lzy.okgo): the cache modes a request can use.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** No local cache; only the network (kept apart from NO_CACHE by name only). */
    DEFAULT,
    /** No local cache; only the network. */
    NO_CACHE,
    /** Network first; when it fails, a valid cached entry is delivered instead of the error. */
    REQUEST_FAILED_READ_CACHE,
    /** A valid cached entry is delivered and no request is sent; otherwise the network. */
    IF_NONE_CACHE_REQUEST,
    /** A valid cached entry is delivered first, then the network answer. */
    FIRST_CACHE_THEN_REQUEST,
    /** Like IF_NONE_CACHE_REQUEST, but an entry is valid until the end of the day it was stored. */
    VALID_FOR_TODAY
}
