// Stand-in for the NIM SDK's full-text search service (NIM IM cloud SDK, not rebuilt): the stand-in keeps no search index.
package com.netease.nimlib.sdk.lucene;

public class LuceneService {
    public void clearCache() {
    }
}
