// Stand-in for the NIM SDK's cache folder kinds (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.misc;

public enum DirCacheFileType {
    AUDIO, THUMB, IMAGE, VIDEO, OTHER
}
