/*
 * Enumerates the tags that CacheKeyWrapper.Builder stamps onto cache keys; each constant overrides
 * getTagName to return a string equal to its own constant name.
 */
package com.solberix.ehcache;

/**
 * Two wrappers with the same key but different tags are unequal, so these tags keep keys from
 * different procedures apart. Changing a returned string changes the tag and so the identity of
 * the keys built with it.
 */
public enum CacheKeyTag implements CacheKeyTagSupplier {
    GroupCacheProcedure {
        @Override
        public String getTagName() {
            return "GroupCacheProcedure";
        }
    }, StringCacheProcedure {
        @Override
        public String getTagName() {
            return "StringCacheProcedure";
        }
    }, CrossPagingCacheProcedure {
        @Override
        public String getTagName() {
            return "CrossPagingCacheProcedure";
        }
    }, GroupPagingCacheProcedure {
        @Override
        public String getTagName() {
            return "GroupPagingCacheProcedure";
        }
    }, CrossCacheProcedure {
        @Override
        public String getTagName() {
            return "CrossCacheProcedure";
        }
    }, PermissionCacheOperation {
        @Override
        public String getTagName() {
            return "PermissionCacheOperation";
        }
    }, SpiderBaseCriteria {
        @Override
        public String getTagName() {
            return "SpiderBaseCriteria";
        }
    }, DirectBaseCriteria {
        @Override
        public String getTagName() {
            return "DirectBaseCriteria";
        }
    }

}
