package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the refresh library's layout interface (not served by any registry): the part
 * that its listeners are handed.
 */
public interface RefreshLayout {
}
