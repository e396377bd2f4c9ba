package cn.bramerix.recyclercomp;

/**
 * What a page shows: its content, or one of the pages for an empty list.
 */
public enum CompStatus {
    EMPTY, CONTENT, EMPTY_REFRESHING, EMPTY_INVALID_NEWWORK, EMPTY_ERROR
}
