package com.jalvaza.lewan.lib.db.dbase;

/**
 * Marks a class whose public members pages reach from JavaScript, so they keep their names.
 */
public interface IProguardFilterOnlyPublic {
}
